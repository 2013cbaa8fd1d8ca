/*
 * Shows a preference page with three rows, for errors, warnings and info messages, each pairing a
 * popup checkbox with a button that opens a plugin-selection dialog. initializePage loads the
 * flags and the semicolon-separated plugin lists from the core plugin's preference store. The
 * buttons replace the in-memory plugin arrays, and performOk writes flags and arrays back through
 * serialize. The bundle list shown in the dialog is read once into a static field when the class
 * loads.
 */
package de.vw.exam.client.application.core.errorhandling;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.common.ui.controls.CheckboxListSelectionDialog;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.CommonPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.framework.Bundle;

/**
 * A page in the preference dialog to configure which errors, warnings and
 * info messages are shown in a popup dialog.<br/>
 * 
 */
public class ErrorhandlingPreferencePage extends PreferencePage
    implements IWorkbenchPreferencePage {

  /**
   * A unique identifier for the help context.
   */
  private static final String ERRORHANDLING_SELECTION_DIALOG_HELP_CONTEXT =
      "PluginsSelectionDialog";

  /**
   * Stored by init and passed to the help registration at the end of createContents.
   */
  private IWorkbench workbench;

  protected Button toggleError;

  protected Button toggleWarning;

  protected Button toggleInfo;

  protected Button configureError;

  protected Button configureWarning;

  protected Button configureInfo;

  /**
   * Holds the current selection until performOk saves it: first the split stored string, then each
   * accepted dialog result.
   */
  protected Object[] pluginsError = new Object[0];

  protected Object[] pluginsWarning = new Object[0];

  protected Object[] pluginsInfo = new Object[0];

  /**
   * Evaluated once when the class loads, so the dialog offers the bundles present at that moment,
   * not bundles installed later.
   */
  private static Bundle[] bundles = CommonPlugin.getPlugin().getBundle()
      .getBundleContext().getBundles();

  /** {@inheritDoc} */
  @Override
  protected Control createContents(final Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);
    // Two columns: the checkbox fills the left cell and the push button sits in the right one, so
    // each category takes one row.
    container.setLayout(new GridLayout(2, false));
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    container.setLayoutData(gridData);

    toggleError = new Button(container, SWT.CHECK);
    toggleError.setText("Show errors in a popup dialog");
    GridData gd =
        new GridData(SWT.FILL, SWT.CENTER, true, false);
    toggleError.setLayoutData(gd);
    toggleError.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(final SelectionEvent event) {
        // The plugin button is usable only while its checkbox is ticked; the warning and info rows
        // repeat this pattern.
        configureError.setEnabled(toggleError.getSelection());
      }

    });

    configureError = new Button(container, SWT.PUSH);
    configureError.setText("Select plugins...");
    gd =
        new GridData(SWT.LEFT, SWT.CENTER, false, false);
    configureError.setLayoutData(gd);
    configureError.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(final SelectionEvent event) {
        // Assigning the result back makes the next opening start from this choice. Nothing reaches
        // the store until performOk.
        pluginsError = showSelectPluginsDialog(pluginsError);
      }
    });

    toggleWarning = new Button(container, SWT.CHECK);
    toggleWarning.setText("Show warnings in a popup dialog");
    gd =
        new GridData(SWT.FILL, SWT.CENTER, true, false);
    toggleWarning.setLayoutData(gd);
    toggleWarning.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(final SelectionEvent event) {
        configureWarning.setEnabled(toggleWarning.getSelection());
      }

    });

    configureWarning = new Button(container, SWT.PUSH);
    configureWarning.setText("Select plugins...");
    gd =
        new GridData(SWT.LEFT, SWT.CENTER, false, false);
    configureWarning.setLayoutData(gd);
    configureWarning.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(final SelectionEvent event) {
        pluginsWarning = showSelectPluginsDialog(pluginsWarning);
      }
    });

    toggleInfo = new Button(container, SWT.CHECK);
    toggleInfo.setText("Show info messages in a popup dialog");
    gd =
        new GridData(SWT.FILL, SWT.CENTER, true, false);
    toggleInfo.setLayoutData(gd);
    toggleInfo.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(final SelectionEvent event) {
        configureInfo.setEnabled(toggleInfo.getSelection());
      }

    });

    configureInfo = new Button(container, SWT.PUSH);
    configureInfo.setText("Select plugins...");
    gd =
        new GridData(SWT.LEFT, SWT.CENTER, false, false);
    configureInfo.setLayoutData(gd);
    configureInfo.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(final SelectionEvent event) {
        pluginsInfo = showSelectPluginsDialog(pluginsInfo);
      }
    });

    // Has to run after all six buttons exist, because it sets their selection and enablement.
    initializePage();

    RCPTools.setExamHelp(workbench, getControl(), this);

    return container;
  }

  /**
   * Load the persistent data and display it.
   */
  private void initializePage() {
    IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();

    toggleError.setSelection(store
        .getBoolean(ErrorhandlingPreferenceConstants.SHOW_ERROR_AS_WINDOW));
    // Calling setSelection from code fires no selection event in SWT, so the checkbox listener
    // does not run here and the button state is synced by hand.
    configureError.setEnabled(toggleError.getSelection());
    // For example "a;b" becomes ["a", "b"]; an empty stored string becomes an array holding one
    // empty string.
    pluginsError = store
        .getString(ErrorhandlingPreferenceConstants.ERROR_PLUGIN_LIST).split(";");

    toggleWarning.setSelection(store
        .getBoolean(ErrorhandlingPreferenceConstants.SHOW_WARNING_AS_WINDOW));
    configureWarning.setEnabled(toggleWarning.getSelection());
    pluginsWarning = store
        .getString(ErrorhandlingPreferenceConstants.WARNING_PLUGIN_LIST).split(";");

    toggleInfo.setSelection(store
        .getBoolean(ErrorhandlingPreferenceConstants.SHOW_INFO_AS_WINDOW));
    configureInfo.setEnabled(toggleInfo.getSelection());
    pluginsInfo = store
        .getString(ErrorhandlingPreferenceConstants.INFO_PLUGIN_LIST).split(";");
  }

  /**
   * Shows a dialog to select plugins from all installed bundles.
   *
   * @param selectedElements the initially selected plugins
   * @return the new selection, or the given one if the dialog was cancelled
   */
  Object[] showSelectPluginsDialog(Object[] selectedElements) {
    // Uses the same skip-duplicates-then-sort steps as the preference initializer, so the offered
    // names line up with the stored defaults.
    List<String> bundleNames = new ArrayList<String>();
    for (Bundle b : bundles) {
      if (bundleNames.contains(b.getSymbolicName())) {
        continue;
      }
      bundleNames.add(b.getSymbolicName());
    }
    Collections.sort(bundleNames);
    CheckboxListSelectionDialog dialog =
        new CheckboxListSelectionDialog(getShell(), "Select plugins",
            bundleNames.toArray(), selectedElements, new LabelProvider() {

              @Override
              public Image getImage(final Object element) {
                // Names with the exam prefix get the exam plugin icon, other strings the generic
                // plugin icon, and non-strings no icon.
                if (element instanceof String) {
                  String name = (String) element;
                  if (name.startsWith("de.vw.exam")) {
                    return ImageHelper.getImage(ImageConstants.PLUGIN_EXAM);
                  } else {
                    return ImageHelper.getImage(ImageConstants.PLUGIN);
                  }
                }
                return null;
              }
            }) {

          /** {@inheritDoc} */
          @Override
          protected Control createDialogArea(final Composite parent) {
            Control control = super.createDialogArea(parent);

            // Ties the dialog shell to its own help context, separate from the page's help
            // registered in createContents.
            RCPTools.setExamHelp(parent.getShell(),
                "de.vw.exam.client.assistance.help.PluginsSelectionDialog");
            return control;
          }

        };

    // On cancel or close, the array that was passed in is returned unchanged, so the earlier
    // selection survives.
    if (dialog.open() == Window.OK) {
      return dialog.getResult();
    }

    return selectedElements;
  }

  /** {@inheritDoc} */
  @Override
  public boolean performOk() {
    // Flags and lists go to the same store that initializePage read from; returning true lets the
    // preference dialog accept the page.
    IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();

    store.setValue(ErrorhandlingPreferenceConstants.SHOW_ERROR_AS_WINDOW,
        toggleError.getSelection());
    store.setValue(ErrorhandlingPreferenceConstants.ERROR_PLUGIN_LIST,
        serialize(pluginsError));

    store.setValue(ErrorhandlingPreferenceConstants.SHOW_WARNING_AS_WINDOW,
        toggleWarning.getSelection());
    store.setValue(ErrorhandlingPreferenceConstants.WARNING_PLUGIN_LIST,
        serialize(pluginsWarning));

    store.setValue(ErrorhandlingPreferenceConstants.SHOW_INFO_AS_WINDOW,
        toggleInfo.getSelection());
    store.setValue(ErrorhandlingPreferenceConstants.INFO_PLUGIN_LIST,
        serialize(pluginsInfo));

    return true;
  }

  /**
   * Serialize string.
   * 
   * @param strings
   *          the strings
   * @return the string
   */
  public static String serialize(final Object[] strings) {
    String result = "";
    // Each element's toString is followed by a semicolon: ["a", "b"] builds "a;b;". An empty array
    // leaves the result as "".
    if (strings.length != 0) {
      StringBuilder builder = new StringBuilder();
      for (Object o : strings) {
        builder.append(o.toString());
        builder.append(";");
      }
      result += builder.toString();
    }
    // remove last char, which is a semicolon
    if (result.endsWith(";")) {
      // Drops the trailing separator, so "a;b;" becomes "a;b", the form that split(";") in
      // initializePage reads back.
      result = result.substring(0, result.length() - 1);
    }

    return result;
  }

  /** {@inheritDoc} */
  public void init(final IWorkbench wb) {
    // Called by the workbench before createContents, so the workbench is available when help is
    // registered there.
    this.workbench = wb;
  }
}
