/*
 * Imports a preference file chosen on the single page into the platform preference tree.
 * performFinish runs a progress runnable that only posts the actual import to the UI thread with
 * asyncExec. It then stores the file name as the last location and returns. The import, its
 * logging and the restart question therefore happen after the wizard has finished. Import failures
 * are only logged and never affect the finish result.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class ImportPreferencesWizard extends Wizard implements IImportWizard {

  private ImportPreferencesWizardPage page;

  @Override
  public void addPages() {
    setWindowTitle("Import Preferences");
    this.page = new ImportPreferencesWizardPage();
    addPage(this.page);
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    // nothing to do
  }

  @Override
  public boolean performFinish() {
    final String filename = this.page.getFileName();

    try {
      // The runnable only queues the import, so the progress phase ends almost immediately and
      // does not cover the import itself.
      getContainer().run(true, false, new IRunnableWithProgress() {

        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
          monitor.beginTask("Import Preferences", IProgressMonitor.UNKNOWN);

          importPreferences(filename);

          monitor.done();
        }
      });
    } catch (InvocationTargetException | InterruptedException e) {
      // Catches only failures of the runnable itself; errors raised during the queued import are
      // handled inside importPreferences.
      Log.logger(this).error("Error occurred while importing Preferences: " + e.getMessage(), e);
    }

    CorePlugin.getDefault().getPreferenceStore().setValue(ImportPreferencesWizardPage.IMPORT_PREF_LAST_LOCATION, filename);

    // Always true, so the wizard closes even if the import later fails.
    return true;
  }

  /**
   * Returns right after queuing; the Runnable runs later on the display thread, where the dialog
   * can be opened.
   */
  protected void importPreferences(final String filename) {
    // run on the UI thread, as a dialog asks for a restart afterwards
    PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

      @Override
      public void run() {
        File importFile = new File(filename);

        // try-with-resources closes the stream whether the import succeeds or fails; an
        // IOException from opening or closing it lands in the outer catch.
        try (FileInputStream fis = new FileInputStream(importFile)) {
          IPreferencesService service = Platform.getPreferencesService();
          try {
            // Applies the preferences from the stream; a CoreException skips the restart question
            // entirely.
            service.importPreferences(fis);
            Log.logger(this).info("Preferences imported successfully");

            String message = "A restart of EXAM is required to apply the imported settings.\n" + "Note that some functions may not work properly until the restart has been executed.\n\n" + "Do you want to restart EXAM now?";
            // openQuestion returns true only when the user answers Yes.
            boolean restart = MessageDialog.openQuestion(getShell(), "Restart EXAM", message);

            if (restart) {
              PlatformUI.getWorkbench().restart();
            }
          } catch (CoreException e) {
            // A failed import is only logged; the user gets no dialog.
            Log.logger(this).error("Could not import preferences: " + e.getMessage(), e);
          }
        } catch (IOException e) {
          // Covers a missing or unreadable file, for example one deleted after the page validated
          // it.
          Log.logger(this).error("Could not import preferences: " + e.getMessage(), e);
        }
      }
    });
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.wizard.Wizard#createPageControls(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPageControls(Composite pageContainer) {
    super.createPageControls(pageContainer);

    // specify help listener
    RCPTools.setExamHelp(getContainer().getShell(), this);
  }
}
