package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IProjectAdapter;
import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.common.wizards.CreationResult;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.OpenServerConnectionJob;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.project.ProjectConfigurationHelper;
import de.vw.exam.client.utilities.util.project.ProjectHelper;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.shared.common.util.StringUtil;

import java.rmi.RemoteException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.Checks;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard to create a new EXAM Project.
 */
public class NewProjectWizard
    extends AbstractEXAMNewResourceWizard {

  protected NewProjectWizardPage page;

  // initialization

  @Override
  public void init(IWorkbench workbench, IStructuredSelection theSelection) {
    super.init(workbench, theSelection);

    this.setWindowTitle("New Project");
    this.setPageTitle("Project");
    this.setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_PROJECT));
  }

  @Override
  public void addPages() {
    // Replaces the title set in init, since pages are added after init.
    setWindowTitle("New EXAM Project");
    NewProjectWizardPage p = new NewProjectWizardPage("EXAM Project", "EXAM Project", ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_PROJECT));
    page = p;
    p.setDescription("Create a new EXAM Project.");
    p.setHelp(getHelpID() + "-1");
    addPage(p);
  }

  @Override
  public boolean performFinish() {
    try {
      // If a project with this name already exists, the wizard closes as finished and nothing is
      // created.
      IProject old = ProjectHelper.getProjectNamed(page.getProjectName());
      if (old != null) {
        return true;
      }

      // Boolean.getBoolean reads a JVM system property. Only the value "true" (any case) keeps
      // other EXAM projects open.
      if (!Boolean.getBoolean("ALLOW_MULTIPLE_OPEN_EXAM_PROJECTS")) {
        // so we must first close all open EXAM Projects...
        IProject[] projects = ProjectHelperExam.getOpenEXAMProjects();
        for (IProject prj : projects) {
          IProjectAdapter adapter = ExamAdapterManager.getAdapter(prj, IProjectAdapter.class);
          // if adapter is NULL, we do not close the project!!!
          if (adapter != null) {
            // A refused close ends the wizard without creating anything. Projects closed earlier
            // in this loop stay closed.
            boolean allowedToContinue = adapter.closeProject(prj, false);
            if (!allowedToContinue)
              return true;
          } else {
            // Returning true here still closes the wizard.
            return true;
          }
        }
      }

      // Process these steps:
      // 1. create the real Eclipse Project structure
      IProject project = createNewProject();

      // 1.1 notify any listening classes that we have created a new project
      ProjectLifecycleNotifier.notifyProjectCreated(project);

      // 2. create the project configuration file + sync
      // metadata from project to this file
      createProjectConfigurationFile(project);

      // 3. Initialize a server connection.
      OpenServerConnectionJob job = new OpenServerConnectionJob(project);
      // The connection opens in a background job, so finish returns before it is established.
      job.schedule();

      // Success!
      return true;

    } catch (CoreException e) {
      // Only CoreException is caught. The message stays on the page and returning false keeps the
      // wizard open.
      Log.logger(this).error("Error creating EXAM project.", e);
      page.setErrorMessage("Error creating EXAM project: " + e.getMessage());
      return false;
    }
  }

  protected void createProjectConfigurationFile(IProject project) {
    // create a file for storing metadata of this project
    ProjectConfigurationHelper.syncProjectConfigurationFromProjectToFile(project);
  }

  protected IProject createNewProject()
      throws CoreException {

    // The page set in addPages must exist before any project is built.
    NewProjectWizardPage p = Checks.requireNonNull(page);
    String name = StringUtil.nonNull(p.getProjectName());

    // get a project handle
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);

    // create the EXAM project, will add EXAM-Natures etc.
    IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(name);
    desc.setName(name);
    desc.setComment("EXAM Project");
    desc.setNatureIds(new String[] {
      "de.vw.exam.EXAMProjectNature"
    });

    // Create fails with a CoreException if a resource of that name exists. The project is opened
    // before its properties are written.
    project.create(desc, null /* no progress monitor */);
    project.open(null /* no progress monitor */);

    // add Meta-Data for the project
    ProjectHelperExam.setProjectProperty(project, "MODELNAME", p.getModelname());
    ProjectHelperExam.setProjectProperty(project, "TARGET_ENDPOINT", p.getUrl());

    ProjectHelperExam.setProjectProperty(project, "CODESYNCHPATH", p.getCodesynchPath());
    ProjectHelperExam.setProjectProperty(project, "CODESYNCHBEFORETESTRUN", p.getCodesynchBeforeTestrun());
    ProjectHelperExam.setProjectProperty(project, "CODESYNCHATPROJECTOPEN", p.getCodesynchAtProjectOpen());


    return project;
  }

  protected void initServer() {
    // nothing here....
  }

  @Override
  protected CreationResult createNewObject()
      throws RemoteException, ExamException {
    // performFinish here never calls the superclass, so this path does not run from it.
    return null;
  }

}
