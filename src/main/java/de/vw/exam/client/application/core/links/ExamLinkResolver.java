package de.vw.exam.client.application.core.links;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IProjectAdapter;
import de.vw.exam.client.common.core.links.InvalidLinkTargetException;
import de.vw.exam.client.common.core.links.NotConnectedException;
import de.vw.exam.client.common.core.links.ServerNotConnectedException;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ModelConfiguration;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.project.ProjectHelper;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleAdapter;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.common.types.BooleanByRef;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

/**
 * Resolves links to EXAM objects.
 */
public class ExamLinkResolver {

  /**
   * These fields are filled by parseUri and read by the lookup steps and the getters. configUUID
   * is set only for four-segment queries and is otherwise left unchanged.
   */
  private String tgtEndpoint;
  private String modelName;
  private String configUUID;
  private String elementKind;
  private String elementId;

  /**
   * Resolves the link to an EXAM object and returns this object.
   * <p>
   * Opens a project if necessary, and fetches an object from the database.
   * </p>
   *
   * @param link the link to resolve.
   * @return the target model element.
   * @throws InvalidLinkTargetException if link target could not be resolved.
   * @throws NotConnectedException if no matching target project is available.
   */
  public ModelElementTO resolveLink(String link) throws InvalidLinkTargetException,
      NotConnectedException {

    parseUri(link);

    IProject targetProject = getTargetProject();
    // getTargetProject closes again any project it opened only to read properties, so a matched
    // project may be closed here and is then opened properly.
    if (!ProjectHelper.isOpen(targetProject)) {
      openProjectAndCloseOthers(targetProject);
    }
    return findEntity();

  }

  /*
   * Parse the given link URI and split it into its' components (e.g. tgtEndpoint).
   *
   * @param link the link URI
   */
  public void parseUri(String link) throws InvalidLinkTargetException {
    URI uri;
    try {
      uri = new URI(link);
    } catch (URISyntaxException e) {
      throw new InvalidLinkTargetException("Could not resolve link " + link
          + ". " + e.getMessage(), e);
    }
    String protocol = uri.getScheme();
    if (!ExamLinkFactory.EXAM_PROTOCOL.equals(protocol)) {
      throw new InvalidLinkTargetException(
          "Unknown protocol in link: " + protocol);
    }
    // the host is null for registry-based authorities (e.g. containing an underscore)
    String host = uri.getHost();
    // For registry-based authorities getHost returns null, so the raw authority is used to decide
    // whether the link names a server at all.
    if (host == null) { // try the authority
      host = uri.getAuthority();
    }
    if (host == null) {
      throw new InvalidLinkTargetException("Could not resolve link " + link
          + ". ");
    }
    // parseTgtEndpoint repeats the host/authority choice because it builds the endpoint string
    // stored in the field.
    parseTgtEndpoint(uri);
    parseQuery(uri.getQuery());
  }

  /*
   * Parse the TgtEndpoint.
   */
  private void parseTgtEndpoint(URI uri) {
    tgtEndpoint = uri.getHost();
    if (tgtEndpoint == null) {
      // the authority already contains the port
      tgtEndpoint = uri.getAuthority();
    }
    int portNum = uri.getPort();
    if(portNum > 0)
    {
      tgtEndpoint = tgtEndpoint + ":" + portNum;
    }
    tgtEndpoint = tgtEndpoint + uri.getPath();
  }

  private void parseQuery(String query) throws InvalidLinkTargetException {
    // A missing query gives zero segments and fails the check below. "M&U&K&I" yields model M,
    // configuration U, kind K and id I. "M&K&I" uses segmentIndex 2, so the kind is segments[1]
    // and the id is segments[2].
    String[] segments = query == null ? new String[0] : query.split("&");
    if (segments.length != 3 && segments.length != 4) {
      final String msg = "Number of query segments does not match expectations: "
          + "expected 3 or 4, got ";
      throw new InvalidLinkTargetException(msg + segments.length);
    }

    modelName = segments[0];
    short segmentIndex;
    if (segments.length == 3) {
      segmentIndex = 2;
    } else {
      configUUID = segments[1];
      segmentIndex = 3;
    }

    elementKind = segments[segmentIndex - 1];
    elementId = segments[segmentIndex];


  }

  private IProject getTargetProject() throws ServerNotConnectedException {
    boolean opened = false;
    IProject targetProject = null;
    IProject potentialProject = null;
    String potentialProjectConfigUUID = null;
    // The scan runs under the shared project token, so the temporary opens and closes below are
    // not interleaved with other code that synchronizes on it.
    synchronized (ProjectHelper.PROJECT_TOKEN) {
      for (IProject project : ProjectHelperExam.getAllEXAMProjects()) {
        try {
          opened = false;
          // The opened flag records that this loop opened the project, so the finally block closes
          // it again.
          if (!ProjectHelper.isOpen(project)) {
            try {
              project.open(null);
              opened = true;
            } catch (CoreException e) {
              continue;
            }
          }

          if (!ProjectHelper.isOpen(project)) {
            continue;
          }

          String projectTgtEndpoint = ProjectHelperExam.getProjectProperty(
              project, "TARGET_ENDPOINT");
          String projectModelName = ProjectHelperExam.getProjectProperty(
              project, "MODELNAME");

          // The endpoint matches when the project's endpoint contains the link's endpoint,
          // ignoring case. The model name must match exactly, also ignoring case.
          if (projectTgtEndpoint.toLowerCase().contains(tgtEndpoint.toLowerCase())
              && modelName.equalsIgnoreCase(projectModelName)) {
            potentialProject = project;
            potentialProjectConfigUUID = ProjectHelperExam.getProjectProperty(
                project, "CONFIG_UUID");
            // A link without a configuration UUID accepts any configuration. Otherwise a match
            // with a different configuration is only remembered, and the last such project is
            // kept.
            if (configUUID == null || configUUID.equalsIgnoreCase(potentialProjectConfigUUID)) {
              // this project matches completely -> done.
              targetProject = project;
              break;
            }
          }
        } finally {
          // Runs on break and continue as well, so even the chosen target is closed if this loop
          // opened it.
          closeProjectIfReq(opened, project);
        }
      }
    }
    // An endpoint and model match exists but with another configuration, so the user decides which
    // configuration to use.
    if (targetProject == null && potentialProject != null) {
      handlePotentialProject(potentialProject, potentialProjectConfigUUID);

      targetProject = potentialProject;
    }
    if (targetProject == null) {
      ServerNotConnectedException exception = new ServerNotConnectedException(
          "Not connected to target project '" + modelName + "' on server "
              + tgtEndpoint + '.');
      exception.setServer(tgtEndpoint);
      exception.setModelName(modelName);
      throw exception;
    }

    return targetProject;
  }

  /**
   * Closes only projects opened by the scan. A failing close is printed and does not stop the
   * loop.
   */
  private static void closeProjectIfReq(boolean opened, IProject project) {
    if (opened) {
      try {
        project.close(null);
      } catch (CoreException e) {
        e.printStackTrace();
      }
    }
  }

  private void handlePotentialProject(IProject potentialProject,
      String potentialProjectConfigUUID) {
    final BooleanByRef isOk = new BooleanByRef(false);
    final String potentailProjectName = potentialProject.getName();
    // The dialog runs synchronously on the UI thread, and BooleanByRef carries the answer out of
    // the lambda. Yes is button index 0, which equals Window.OK.
    PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
      final MessageDialog questionDlg = new MessageDialog(RCPTools.getActiveShell(),
          "Change Model Configuration of EXAM Project " + potentailProjectName,
          null,
          "Do you want to change the model configuration of the EXAM Project " + potentailProjectName
              + ". If not then the link target will be searched with the existing model configuration",
          MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, MessageDialog.CANCEL);
      isOk.set(questionDlg.open() == Window.OK);
    });


    if (isOk.toBoolean()) {
      // Yes closes the project so resolveLink reopens it with the link's configuration. No adopts
      // the project's configuration instead.
      if (potentialProject.isOpen()) {
        IProjectAdapter adapter = ExamAdapterManager.getAdapter(
            potentialProject, IProjectAdapter.class);
        adapter.closeProject(potentialProject, false);
      }
    } else {
      configUUID = potentialProjectConfigUUID;
    }
  }

  /**
   * Closes all other open EXAM projects and opens the given project, waiting up to 60 seconds
   * until it is opened or closed.
   */
  private void openProjectAndCloseOthers(IProject project) {
    // The UUID is picked up by ModelConfigManager.projectOpened, which switches the server to it
    // when the project opens.
    if (configUUID != null) {
      ModelConfiguration.setUUID(configUUID);
    }
    IProjectAdapter adapter = ExamAdapterManager.getAdapter(
        project, IProjectAdapter.class);
    for (IProject prj : ProjectHelperExam.getOpenEXAMProjects()) {
      // If closing any other project fails, the method returns without opening the target, and the
      // element lookup still runs.
      if (!prj.equals(project) && !adapter.closeProject(prj, false)) {
        return;
      }
    }

    // The listener is registered before openProject so an open or close event raised during the
    // call is not missed.
    ProjectListener listener = new ProjectListener();
    ProjectLifecycleNotifier.register(listener);
    adapter.openProject(project);

    // The loop polls every 100 ms, up to 600 times, and ends on the first opened or closed event.
    // A timeout ends the wait without an error.
    int maxwait = 60000;
    try {
      while (maxwait > 0 && !listener.isFinished()) {
        Thread.sleep(100L);
        maxwait -= 100;
      }
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers can still see the interruption.
      Thread.currentThread().interrupt();
    } finally {
      ProjectLifecycleNotifier.unregister(listener);
    }

  }

  private static class ProjectListener extends ProjectLifecycleAdapter {
    /**
     * Volatile because the notifier sets the flag while another thread polls it.
     */
    private volatile boolean finished = false;

    @Override
    public void projectOpened(IProject p) {
      finished = true;
    }

    @Override
    public void projectClosed(IProject p) {
      finished = true;
    }

    public boolean isFinished() {
      return finished;
    }
  }

  private ModelElementTO findEntity() throws InvalidLinkTargetException {
    // The id is checked before any server call, so malformed ids fail without network traffic.
    if (!IdUtil.isId(elementId)) {
      throw new InvalidLinkTargetException("The given id " + elementId
          + " is not a valid model id.");
    }

    try {
      final ModelElementTO result = getServerConnnection().modeler().findById(
          elementId);
      // A null result means the server has no such element, and the message names the kind from
      // the link.
      if (result == null) { throw new InvalidLinkTargetException(elementKind
          + " with id " + elementId + " does not exist."); }
      return result;
    } catch (ExamException | RemoteException e) {
      // Server and remote failures are wrapped so callers handle a single exception type.
      throw new InvalidLinkTargetException("Could not find link target. "
          + e.getMessage(), e);
    }

  }

  private static ExamServer getServerConnnection()
      throws InvalidLinkTargetException {
    ExamServer server = ExamServerRepo.INSTANCE.get();
    // A missing or disconnected server is reported as an invalid link target rather than returning
    // null.
    if (server != null && server.isConnected()) { return server; }
    throw new InvalidLinkTargetException("No server connection available.");
  }


  /**
   * Getters return the values of the last parsed link, including a configUUID replaced by the
   * user's choice.
   */
  public String getTgtEndpoint() {
    return tgtEndpoint;
  }

  public String getModelName() {
    return modelName;
  }

  public String getConfigUUID() {
    return configUUID;
  }

  public String getElementKind() {
    return elementKind;
  }

  public String getElementId() {
    return elementId;
  }

}
