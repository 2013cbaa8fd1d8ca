/*
 * Drives the import of existing EXAM projects through one page built on the platform's
 * projects-import page, which does the actual project creation. On finish, the wizard takes the
 * set of EXAM projects before and after that creation and treats the difference as the projects
 * just imported. Each of those has its configuration synced from file, is closed, and is announced
 * as created. Cancel is forwarded to the page, and the help hook is attached once the page
 * controls exist.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.project.ProjectConfigurationHelper;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * {@link Wizard} to import existing EXAM projects.
 */
@SuppressWarnings("restriction")
public class ExamProjectImportWizard extends Wizard implements IImportWizard {

  /**
   * Created in addPages; performCancel and performFinish dereference it, so they depend on
   * addPages having run first.
   */
  private ExamProjectImportWizardPage mainPage;

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  @Override
  public void addPages() {
    this.mainPage = new ExamProjectImportWizardPage();
    addPage(this.mainPage);
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.wizard.Wizard#performCancel()
   */
  @Override
  public boolean performCancel() {
    this.mainPage.performCancel();
    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  @Override
  public boolean performFinish() {
    // The snapshot is taken before createProjects so that the later difference isolates projects
    // created by this import and leaves pre-existing ones untouched.
    final IProject[] oldProjects = ProjectHelperExam.getAllEXAMProjects();
    final boolean ret = this.mainPage.createProjects();
    final IProject[] newProjects = ProjectHelperExam.getAllEXAMProjects();

    // The capacity is only a sizing hint for the expected number of new projects; the list starts
    // with all current projects and is reduced below.
    final List<IProject> importProjects = new ArrayList<>(newProjects.length - oldProjects.length);
    importProjects.addAll(Arrays.asList(newProjects));

    // Removes every pre-existing project by IProject equality, e.g. old {A, B} and new {A, B, C}
    // leaves [C].
    for (final IProject oldProject : oldProjects) {
      importProjects.remove(oldProject);
    }

    for (final IProject importProject : importProjects) {
      // Each project has its own try, so a CoreException on one is logged and the remaining
      // projects are still processed.
      try {
        ProjectConfigurationHelper.syncProjectConfigurationFromFileToProject(importProject);
        // The configuration sync runs while the project is still open, then the project is closed
        // before listeners are notified.
        importProject.close(new NullProgressMonitor());
        ProjectLifecycleNotifier.notifyProjectCreated(importProject);
      } catch (final CoreException e) {
        Log.logger(this).error("Import Project " + importProject.getName(), e);
      }
    }

    // Only the page's createProjects result decides the outcome; failures in the post-processing
    // loop are logged but do not change it.
    return ret;
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
   * org.eclipse.jface.viewers.IStructuredSelection)
   */
  @Override
  public void init(IWorkbench workbench, IStructuredSelection currentSel) {
    setWindowTitle("Import EXAM Projects");
    setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_IMPORT_PROJECT));
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.jface.wizard.Wizard#createPageControls(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPageControls(Composite pageContainer) {
    // Page controls are built first, then help is registered on the container's shell.
    super.createPageControls(pageContainer);

    // specify help listener
    RCPTools.setExamHelp(getContainer().getShell(), this);
  }
}
