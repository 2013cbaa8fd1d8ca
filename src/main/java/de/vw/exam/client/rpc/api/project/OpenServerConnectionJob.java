/*
 * Connects a project to its EXAM server as an Eclipse background job. It reads TARGET_ENDPOINT and
 * MODELNAME through ProjectHelperExam, which falls back to the configuration file. It stores the
 * connection in ExamServerRepo and hands the names of the user's functional rights to the rights
 * source provider. Lifecycle listeners hear of the opened project only if every step succeeds;
 * otherwise the job ends with an error status.
 */
package de.vw.exam.client.rpc.api.project;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerFactory;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.functionalrights.IFunctionalRightsService;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.ISourceProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * Connects to the EXAM server of a project (TARGET_ENDPOINT, MODELNAME), makes the session the current one,
 * publishes the user's functional rights and reports the project as opened.
 */
public class OpenServerConnectionJob extends Job {

  /** The variable under which the functional rights are published. */
  private static final String RIGHTS_VARIABLE = "de.vw.exam.client.application.core.functionalRights";

  /**
   * Plugin id given to the error status the job returns.
   */
  private static final String PLUGIN_ID = "de.vw.exam.client.application.core";

  private final IProject project;

  /**
   * @param project the EXAM project to connect
   */
  public OpenServerConnectionJob(IProject project) {
    // The name appears in the progress UI; a null project fails here with a NullPointerException.
    super("Connecting to EXAM server of " + project.getName());
    this.project = project;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    try {
      ExamServer server = ExamServerFactory.connect(
          ProjectHelperExam.getProjectProperty(project, "TARGET_ENDPOINT"),
          ProjectHelperExam.getProjectProperty(project, "MODELNAME"));
      // The session becomes current before the rights are read, so an exception after this line
      // still leaves the new server set.
      ExamServerRepo.INSTANCE.setServer(server);
      // A set keeps each name once, so two rights named "X" give one entry.
      Set<String> names = new HashSet<>();
      for (FunctionalRight r : server.auth().getFunctionalRights()) {
        names.add(r.getName());
      }
      publishRights(names);
    } catch (Exception e) {
      // Covers connecting, storing the server, reading the rights and publishing them; returning
      // here skips the opened notification.
      return new Status(IStatus.ERROR, PLUGIN_ID, "Could not connect to the EXAM server: " + e.getMessage(), e);
    }
    ProjectLifecycleNotifier.notifyProjectOpened(project);
    return Status.OK_STATUS;
  }

  private static void publishRights(Set<String> names) {
    // Without a running workbench no rights are published, yet the project is still reported as
    // opened.
    if (!PlatformUI.isWorkbenchRunning()) {
      return;
    }
    ISourceProviderService service = PlatformUI.getWorkbench().getService(ISourceProviderService.class);
    // This is the same variable name that FunctionalRightHelper queries, so its hasFunctionalRight
    // answers from the names set here.
    ISourceProvider provider = service == null ? null : service.getSourceProvider(RIGHTS_VARIABLE);
    // A missing service or provider, or one of another type, fails this check and the rights are
    // dropped.
    if (provider instanceof IFunctionalRightsService) {
      ((IFunctionalRightsService) provider).setCurrentFunctionalRights(names);
    }
  }
}
