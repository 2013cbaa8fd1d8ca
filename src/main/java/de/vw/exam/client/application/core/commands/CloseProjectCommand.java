/*
 * Closes every selected workspace project through its IProjectAdapter. It then asks the evaluation
 * service to re-evaluate the isProjectOpen property, so that enablement tied to open projects
 * follows the change.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IProjectAdapter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.IEvaluationService;

/**
 * Command handler for the project close command.
 * <p>
 * Close all selected EXAM projects
 * </p>
 * 
 * 
 */
public class CloseProjectCommand extends AbstractHandler {


	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		// The handler expects a structured selection; any other selection makes this cast fail.
		final IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);

		// obtain selected projects within ProjectExplorer and close
		for (final Object o : sel.toArray()) {
			// Entries that are not projects are skipped, so a mixed selection closes only its
			// projects.
			if (o instanceof IProject) {
				final IProjectAdapter adapter = ExamAdapterManager.getAdapter(o, IProjectAdapter.class);
				adapter.closeProject((IProject) o, false);
			}
		}
		// Refresh isProjectOpen
		try {
			// Any failure in getting the site or service is swallowed, so the projects stay closed
			// even when the refresh cannot be requested.
			final IEvaluationService service = HandlerUtil.getActiveSiteChecked(event)
				.getService(IEvaluationService.class);
			service.requestEvaluation("de.vw.exam.client.application.core.isProjectOpen");
		}
		catch (Exception e) {
			// ignore
		}
		return null;
	}

}
