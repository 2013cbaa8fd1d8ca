/*
 * Deletes the current selection only when all of it is of one type. If every entry is a project,
 * each project is deleted after its own confirmation dialog. If every entry is a ModelElementTO,
 * the list goes to the inherited deleteElements; getLabel and createDeleteJob are the hooks this
 * class supplies to that base class. A mixed selection does nothing.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IProjectAdapter;
import de.vw.exam.client.common.core.refactoring.DeleteJob;
import de.vw.exam.client.common.ui.commands.AbstractDeleteCommand;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteCommand extends AbstractDeleteCommand<ModelElementTO> {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		ISelection iSel = HandlerUtil.getCurrentSelectionChecked(event);
		StructuredSelection selection = null;
		if (iSel instanceof StructuredSelection) {
			selection = (StructuredSelection) iSel;
		}

		// A selection that is not structured ends the command without action.
		if (selection == null) {
			return null;
		}

		// delete IProject elements
		if (checkTypes(selection.toList(), IProject.class)) {
			final List<IProject> projects = (List<IProject>) selection.toList();
			deleteProjects(projects);
			return null;
		}

		// A selection holding one project and one element fails both checks and falls through to
		// the final return.
		if (checkTypes(selection.toList(), ModelElementTO.class)) {
			final List<ModelElementTO> elements = selection.toList();
			deleteElements(event, elements, "");
			return null;
		}
		return null;
	}

	/**
	 * Checks whether all objects in the listToCheck are instances of class c.
	 * 
	 * @param listToCheck
	 *            list of objects to check
	 * @param c
	 *            class object so instanceof operator is allowed.
	 * @return true if all objects in listToCheck are instances of c.
	 */
	private static boolean checkTypes(final List listToCheck, final Class c) {
		for (Object obj : listToCheck) {
			// isAssignableFrom accepts subclasses and implementations; the first object that does
			// not match ends the scan with false.
			if (!c.isAssignableFrom(obj.getClass())) {
				return false;
			}
		}
		return true;
	}

	private static void deleteProjects(final List<IProject> projects) {
		for (IProject project : projects) {

			String name = project.getName();
			// MessageFormat replaces {0} with the project name; a project named Demo yields a
			// message asking whether to delete this Demo, but not its content.
			String msg = "Are you sure to delete this {0} (but not its content)?";
			msg = MessageFormat.format(msg, name);

			// Each project gets its own dialog, so answering No skips only that project and the
			// loop continues.
			boolean ret = MessageDialog.openQuestion(null, "Confirm deletion", msg);

			if (ret) {
				final IProjectAdapter adapter = ExamAdapterManager
						.getAdapter(project, IProjectAdapter.class);
				adapter.deleteProject(project);
			}

		}

	}

	@Override
	protected String getLabel(ModelElementTO obj) {
		// The label is the display text of the element's name.
		return obj.getName().getDisplayText();
	}

	@Override
	protected Job createDeleteJob(String message, List<ModelElementTO> objsToDelete) {
		// Each call builds a new DeleteJob from the given message and element list.
		return new DeleteJob(message, objsToDelete);
	}

}
