/*
 * Logs the user out after a confirmation. If a server is held, all model editors are closed on the
 * UI thread, and the command stops if that fails. Every open EXAM project is then closed, the
 * server is logged out if connected, and the server reference is cleared. In either case the
 * version product license is then removed, and the logged-in and project-open properties are
 * re-evaluated so that enablement follows.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IProjectAdapter;
import de.vw.exam.client.license.manager.ExamLicenseManager;
import de.vw.exam.client.license.manager.KnownProducts;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerFactory;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.common.types.BooleanByRef;

import java.rmi.RemoteException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.IEvaluationService;

/**
 * Command handler for the logout command.
 * 
 */
public class LogoutHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		final String msg = "Are you sure to logout?";

		final boolean ret = MessageDialog.openQuestion(null, "Confirm logout", msg);

		// Cancelling the dialog leaves the session, projects and license untouched.
		if (!ret) {
			return null;
		}

		// Closing all project editors.
		ExamServer server = ExamServerRepo.INSTANCE.get();
		if (server != null) {
			// The list of open projects is taken before the editors are closed.
			final IProject[] projects = ProjectHelperExam.getOpenEXAMProjects();
			// If the editors cannot all be closed, logout is abandoned, and projects and the
			// connection stay as they were.
			if (!closeAllEditors()) {
				return null;
			} 			
			for (IProject project : projects) {
				final IProjectAdapter adapter = ExamAdapterManager
						.getAdapter(project, IProjectAdapter.class);
				adapter.closeProject(project, false);
			}
			// Now we have closed all open projects and can close the connection
			if (server.isConnected()) {
				// A failed server logout is only logged; the local disconnect below proceeds
				// anyway.
				try {
					server.logout();
				} catch (ExamException | RemoteException e) {
					Log.logger(this).warn("Unable to logout of server. Connection will be closed nevertheless! " + e.getMessage(), e);
				}
			}
			// The repository is cleared and the factory logout is called whether or not the server
			// logout succeeded or the server was connected.
			ExamServerRepo.INSTANCE.setServer(null);
			ExamServerFactory.logOut();
			server = null;
		} else {
			// Without a server the factory logout still runs, and the license removal and
			// re-evaluation below run as well.
			ExamServerFactory.logOut();
		}

		// remove the version product license

		ExamLicenseManager.getInstance().removeLicense(KnownProducts.VERSION_PRODUCT);

		final IWorkbenchWindow workbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		final IEvaluationService evaluationService = workbenchWindow
				.getService(IEvaluationService.class);
		// Requesting both evaluations lets menus and handlers bound to these properties update at
		// once.
		evaluationService.requestEvaluation("de.vw.exam.client.application.core.isUserLoggedIn");
		evaluationService.requestEvaluation("de.vw.exam.client.application.core.isProjectOpen");
		return null;
	}

	private static boolean closeAllEditors() {
		// BooleanByRef starts at true and lets the anonymous Runnable write a result, because a
		// captured local variable cannot be reassigned.
		final BooleanByRef result = new BooleanByRef(true);
		// syncExec runs the close on the UI thread and blocks until it finishes, so the result is
		// set before it is read.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

			@Override
			public void run() {
				result.set(RCPTools.closeAllModelEditorParts());
			}
		});
		return result.toBoolean();
	}
}
