/*
 * Adapts workspace projects. Closing, opening, deleting and renaming act on the Eclipse project,
 * and deleting goes through a non-forced close so open model editors are closed first. Opening
 * also schedules a server connection job and, when it ends, asks the workbench to re-test the
 * isUserLoggedIn and isProjectOpen properties. A project maps to the model root only when the
 * session's endpoint and model name equal its TARGET_ENDPOINT and MODELNAME properties.
 */
package de.vw.exam.client.common.adapter;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.OpenServerConnectionJob;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.project.ProjectHelper;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.NameTO;

import java.rmi.RemoteException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;

/**
 * The EXAM adapter of workspace projects: open/close/delete, rename, and the project's model root.
 */
final class ProjectAdapter implements IProjectAdapter, IExamAdapter, IElementTOAdapter, IPackageTOAdapter {

  static final ProjectAdapter INSTANCE = new ProjectAdapter();

  private ProjectAdapter() {
  }

  @Override
  public boolean closeProject(IProject project, boolean force) {
    if (!ProjectHelper.isOpen(project)) {
      // A project that is already closed counts as closed.
      return true;
    }
    if (!force) {
      boolean[] closed = {true};
      // syncExec blocks until the UI thread has tried to close the model editors; the one-element
      // array lets the lambda hand back its result.
      Display.getDefault().syncExec(() -> closed[0] = RCPTools.closeAllModelEditorParts());
      if (!closed[0]) {
        // When the editors are not all closed, the project stays open and the caller gets false.
        return false;
      }
    }
    try {
      project.close(null);
    } catch (CoreException e) {
      Log.logger(this).error("Closing " + project.getName() + " failed", e);
      return false;
    }
    // Listeners hear of the close only after it succeeded.
    ProjectLifecycleNotifier.notifyProjectClosed(project);
    return true;
  }

  @Override
  public void openProject(IProject project) {
    try {
      if (!project.isOpen()) {
        project.open(null);
      }
    } catch (CoreException e) {
      Log.logger(this).error("Opening " + project.getName() + " failed", e);
      // Without an open project no connection job is started.
      return;
    }
    OpenServerConnectionJob job = new OpenServerConnectionJob(project);
    job.addJobChangeListener(new JobChangeAdapter() {
      @Override
      public void done(IJobChangeEvent event) {
        // Runs however the job ended, failed or cancelled included.
        requestEvaluation();
      }
    });
    job.schedule();
  }

  /** Re-evaluates the expressions that test whether the user is logged in and a project is open. */
  private static void requestEvaluation() {
    if (!PlatformUI.isWorkbenchRunning()) {
      // Without a running workbench there is no evaluation service to ask.
      return;
    }
    // Posted to the UI thread because done may be called on the job's thread. Each name is the
    // ExamPropertyTester namespace plus one of its properties.
    Display.getDefault().asyncExec(() -> {
      IEvaluationService service = PlatformUI.getWorkbench().getService(IEvaluationService.class);
      service.requestEvaluation("de.vw.exam.client.application.core.isUserLoggedIn");
      service.requestEvaluation("de.vw.exam.client.application.core.isProjectOpen");
    });
  }

  @Override
  public void deleteProject(IProject project) {
    // A refused or failed close aborts the delete.
    if (!closeProject(project, false)) {
      return;
    }
    try {
      // NEVER_DELETE_PROJECT_CONTENT removes the project from the workspace but leaves its files
      // on disk; FORCE also deletes when resources are out of sync with the file system.
      project.delete(IResource.NEVER_DELETE_PROJECT_CONTENT | IResource.FORCE, null);
    } catch (CoreException e) {
      Log.logger(this).error("Deleting " + project.getName() + " failed", e);
    }
  }

  /**
   * Renames the Eclipse project (a closed one is opened for the move and closed again); the model on the server
   * keeps its name.
   */
  @Override
  public boolean rename(Object element, NameTO newName) {
    IProject project = (IProject) element;
    // The new path is a sibling of the old one: /Old becomes /New.
    IPath newPath = project.getFullPath().removeLastSegments(1).append(newName.getDisplayText());
    try {
      boolean closed = !project.isOpen();
      if (closed) {
        project.open(null);
      }
      project.move(newPath, true, null);
      if (closed) {
        // The old handle still names the old path, so the moved project is looked up by its new
        // name to close it again.
        ResourcesPlugin.getWorkspace().getRoot().getProject(newName.getDisplayText()).close(null);
      }
      return true;
    } catch (CoreException e) {
      Log.logger(this).error("Renaming " + project.getName() + " failed", e);
      return false;
    }
  }

  @Override
  public boolean isMoveable(ModelElementTO element) {
    return ElementAdapter.INSTANCE.isMoveable(element);
  }

  @Override
  public boolean isPasteableTo(ModelElementTO element, Object target) {
    return ElementAdapter.INSTANCE.isPasteableTo(element, adapt(target));
  }

  /**
   * @return the root package of the model, if the project is open and the current session is its server's
   */
  @Override
  public ModelElementTO adapt(Object element) {
    IProject project = (IProject) element;
    ExamServer server = ExamServerRepo.INSTANCE.getSafe();
    // Any mismatch, such as a project of another server or model, gives null rather than the
    // session's root.
    if (server == null || !ProjectHelper.isOpen(project)
        || !server.getEndpoint().equals(ProjectHelperExam.getProjectProperty(project, "TARGET_ENDPOINT"))
        || !server.getModelName().equals(ProjectHelperExam.getProjectProperty(project, "MODELNAME"))) {
      return null;
    }
    try {
      BrowserElementTO root = server.modeler().getRootElement();
      // A root that is no model element also gives null.
      return root instanceof ModelElementTO ? (ModelElementTO) root : null;
    } catch (RemoteException | ExamException e) {
      Log.logger(this).error("Cannot load the model root of " + project.getName(), e);
      return null;
    }
  }

  @Override
  public PackageTO adaptToPackageTO(Object element) {
    ModelElementTO root = adapt(element);
    // Only a root that is a package is returned.
    return root instanceof PackageTO ? (PackageTO) root : null;
  }
}
