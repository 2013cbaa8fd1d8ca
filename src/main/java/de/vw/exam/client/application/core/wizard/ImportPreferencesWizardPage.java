/*
 * A wizard page with one open-mode file chooser for the preference import source. The text starts
 * with the location stored under IMPORT_PREF_LAST_LOCATION, and every edit re-runs the validation.
 * The page is complete only when the name is not blank and the file exists. The wizard reads the
 * name through getFileName when it finishes.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.common.ui.controls.FileFieldEditor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ImportPreferencesWizardPage extends WizardPage implements ModifyListener {

  /**
   * Key in the plugin's preference store; written by ImportPreferencesWizard.performFinish and
   * read here for the prefill.
   */
  public static final String IMPORT_PREF_LAST_LOCATION = "ImportPreferencesWizardPage.lastLocation";

  // file selection for the import source
  private FileFieldEditor loadLocation;

  public ImportPreferencesWizardPage() {
    super("Import Preferences");
    setTitle("Import Preferences");
    setDescription("Import EXAM preferences from the local file system.");
    setImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_IMPORT_PREFERENCES));
  }

  public void createControl(Composite parent) {
    // create a composite with standard margins and spacing
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout(2, false));
    container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

    // SWT.OPEN makes the chooser an open dialog, which suits an existing source file.
    this.loadLocation = new FileFieldEditor("loadLocation", "From preferences file: ", container, SWT.OPEN);
    this.loadLocation.setFilterExtensions(new String[] { "*.epf", "*.*" });

    // An unset key yields an empty string, so on first use the page starts incomplete.
    String lastLoc = CorePlugin.getDefault().getPreferenceStore().getString(IMPORT_PREF_LAST_LOCATION);

    this.loadLocation.getTextControl(container).setText(lastLoc);
    // The listener is attached after the prefill, so setText does not fire it; the explicit call
    // below validates the prefilled value, including a stored path whose file has since
    // disappeared.
    this.loadLocation.getTextControl(container).addModifyListener(this);
    setControl(container);
    updateCompletionStatus();
  }

  @Override
  public void modifyText(ModifyEvent e) {
    updateCompletionStatus();
  }

  private void updateCompletionStatus() {
    String filename = this.loadLocation.getStringValue();

    String message = null;

    // Blank input gets its own message before any file lookup, so the existence check never runs
    // on an empty path.
    if (filename == null || filename.trim().isEmpty()) {
      message = "Please select a file to load the preferences from.";
    } else {
      // Existence is checked only when the text changes; a file removed later surfaces as an
      // IOException during the import.
      File f = new File(filename);
      if (!f.exists()) {
        message = "The selected file does not exist. Please select a valid file.";
      }
    }

    setErrorMessage(message);
    // Finish is enabled only while no error message is set.
    setPageComplete(message == null);
  }

  /**
   * Returns the field text untrimmed, as it was validated.
   */
  public String getFileName() {
    return this.loadLocation.getStringValue();
  }

}
