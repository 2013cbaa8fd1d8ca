/*
 * Reacts to server faults. When a fault carries the maintenance-ongoing id and a default EXAM
 * project exists, it warns the user with a dialog on the UI thread and then asks the project
 * adapter to close that project.
 */
package de.vw.exam.client.application.core.internal;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IProjectAdapter;
import de.vw.exam.client.rpc.api.notifications.IServerErrorListener;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.shared.common.constants.ExceptionIds;
import de.vw.exam.shared.ws1.types.Fault;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Closes EXAM projects if the server is in maintenance mode.
 */
public class ServerMaintenanceInterceptor implements IServerErrorListener {

  /**
   * {@inheritDoc}
   *
   * @see de.vw.exam.client.rpc.api.notifications.IServerErrorListener#serverThrows(de.vw.exam.shared.ws1.types.Fault)
   */
  @Override
  public void serverThrows(Fault f) {
    // Null faults and faults with any other id are ignored, so only the maintenance signal leads
    // to closing the project.
    if (f == null) {
      return;
    }
    String id = f.getFaultID();
    if (!ExceptionIds.MAINTENANCEONGOING.equals(id)) {
      return;
    }
    IProject project = ProjectHelperExam.getDefaultEXAMProject();
    if (project != null) {
      // On the UI thread the warning opens directly. From any other thread it is run through
      // syncExec, which blocks until the user dismisses it, so the close below follows the
      // warning.
      if (Display.getCurrent() != null) {
        MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
            "Maintenance",
            "Server is now in maintenance. Project will be closed!");
      } else {
        Display.getDefault().syncExec(new Runnable() {

          @Override
          public void run() {
            MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
                "Maintenance",
                "Server is now in maintenance. Project will be closed!");
          }
        });
      }

      IProjectAdapter adapter = ExamAdapterManager.getAdapter(
          project, IProjectAdapter.class);
      adapter.closeProject(project, true);
    }
  }
}
