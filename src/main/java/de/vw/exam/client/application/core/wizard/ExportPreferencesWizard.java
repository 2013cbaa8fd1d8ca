/*
 * Exports the whole platform preference tree to a file named on the single page. performFinish
 * reads the file name from the page and runs the export inside the wizard container's progress
 * runnable. It then stores the name as the last location, so the page can prefill it next time.
 * The export result crosses from the runnable back to performFinish through a one-element array
 * and becomes the finish result.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class ExportPreferencesWizard extends Wizard implements IExportWizard {

  private ExportPreferencesWizardPage page;

  @Override
  public void addPages() {
    setWindowTitle("Export Preferences");
    this.page = new ExportPreferencesWizardPage();
    addPage(this.page);
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    // nothing to do
  }

  @Override
  public boolean performFinish() {
    final String filename = this.page.getFileName();
    // A one-element array because the anonymous runnable can only capture effectively final
    // locals; it stays false if the runnable fails before assigning it.
    final boolean[] exported = new boolean[1];

    try {
      // Forked and not cancelable; run blocks until the runnable completes, so exported[0] is
      // settled when read below.
      getContainer().run(true, false, new IRunnableWithProgress() {

        @Override
        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
          monitor.beginTask("Export preferences", IProgressMonitor.UNKNOWN);

          exported[0] = exportPreferences(filename);

          monitor.done();
        }
      });
    } catch (InvocationTargetException e) {
      // After either exception, exported[0] usually remains false, so finish reports failure and
      // the wizard stays open.
      Log.logger(this).error("Error occurred while exporting preferences: " + e.getMessage(), e);
    } catch (InterruptedException e) {
      Log.logger(this).error("Error occurred while exporting preferences: " + e.getMessage(), e);
    }

    // Stored whether or not the export succeeded, so the next opening of the page shows the path
    // last attempted.
    CorePlugin.getDefault().getPreferenceStore().setValue(ExportPreferencesWizardPage.EXPORT_PREF_LAST_LOCATION, filename);

    return exported[0];
  }

  /**
   * Returns true only when the file could be opened for writing and the root node was exported
   * without a CoreException. Passing null as the exclusion list exports the tree with nothing
   * excluded.
   */
  protected boolean exportPreferences(String filename) {
    File exportFile = new File(filename);

    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(exportFile);
    } catch (FileNotFoundException e) {
      Log.logger(this).error("Could not export preferences: " + e.getMessage(), e);
      return false;
    }
    // The finally block closes the stream on both success and failure. A failure to close is
    // ignored, so it never changes the returned result.
    try {
      IPreferencesService service = Platform.getPreferencesService();
      try {
        service.exportPreferences(service.getRootNode(), fos, null);
        Log.logger(this).info("Preferences exported successfully");
        return true;
      } catch (CoreException e) {
        Log.logger(this).error("Could not export preferences: " + e.getMessage(), e);
        return false;
      }
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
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
