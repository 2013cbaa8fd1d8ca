/*
 * A wizard page with one save-mode file chooser for the preference export target. The text starts
 * with the location stored under EXPORT_PREF_LAST_LOCATION, and every edit re-runs the validation.
 * The page counts as complete only while the name is not blank. The wizard reads the chosen name
 * through getFileName when it finishes.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.common.ui.controls.FileFieldEditor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ExportPreferencesWizardPage extends WizardPage implements ModifyListener {

  /**
   * Key in the plugin's preference store; written by ExportPreferencesWizard.performFinish and
   * read here to prefill the field.
   */
  public static final String EXPORT_PREF_LAST_LOCATION = "ExportPreferencesWizardPage.lastLocation";

  // file selection for the export target
  private FileFieldEditor saveLocation;

  public ExportPreferencesWizardPage() {
    super("export perefernces");
    setTitle("Export Preferences");
    setDescription("Export the EXAM preferences to the local file system.");
    setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_EXPORT_PREFERENCES));
  }

  public void createControl(Composite parent) {
    // create a composite with standard margins and spacing
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout(2, false));
    container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

    // SWT.SAVE makes the chooser a save dialog, so a file that does not exist yet can be picked.
    this.saveLocation = new FileFieldEditor("saveLocation", "To preferences file: ", container, SWT.SAVE);
    this.saveLocation.setFilterExtensions(new String[] { "*.epf", "*.*" });

    // An unset key yields an empty string from the preference store, so on first use the page
    // starts incomplete with its error message shown.
    String lastLoc = CorePlugin.getDefault().getPreferenceStore().getString(EXPORT_PREF_LAST_LOCATION);

    this.saveLocation.getTextControl(container).setText(lastLoc);
    // The listener is added after the prefill, so setText does not trigger it; the explicit
    // updateCompletionStatus call below covers the initial state.
    this.saveLocation.getTextControl(container).addModifyListener(this);
    setControl(container);
    updateCompletionStatus();
  }

  @Override
  public void modifyText(ModifyEvent e) {
    updateCompletionStatus();
  }

  private void updateCompletionStatus() {
    String filename = this.saveLocation.getStringValue();

    String message = null;

    // Whitespace-only input counts as empty; existence is not checked because the export may
    // create a new file.
    if (filename == null || filename.trim().isEmpty()) {
      message = "Please select a file to save the preferences to.";
    }

    setErrorMessage(message);
    // A null message means no error, which marks the page complete and enables Finish.
    setPageComplete(message == null);
  }

  /**
   * Returns the field text untrimmed; the wizard uses it as the path as given.
   */
  public String getFileName() {
    return this.saveLocation.getStringValue();
  }

}
