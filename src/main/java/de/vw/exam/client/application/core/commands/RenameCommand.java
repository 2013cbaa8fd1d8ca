/*
 * Renames one selected model element. It shows a rename dialog seeded with the current name,
 * builds a NameTO from the input, and passes it to the element's IExamAdapter. On success it marks
 * problems for a full refresh, sends change notifications, copies the new name into the local
 * element and passes the element to SameCommandOnSameObject.replaceSelection. Placeholder names
 * get a dedicated dialog, and subclasses can override getSelectedObjects and createRenameDialog to
 * change the selection filtering or the dialog.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.application.core.dialogs.InsertPlaceholderRenameDialog;
import de.vw.exam.client.application.core.dialogs.RenameDialog;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IExamAdapter;
import de.vw.exam.client.common.core.refactoring.ProblemsNeedFullRefreshTracker;
import de.vw.exam.client.common.core.validator.AbstractNameValidator;
import de.vw.exam.client.common.core.validator.ExamNameValidatorFactory;
import de.vw.exam.client.common.ui.commands.SameCommandOnSameObject;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.OperationImplementationTO;
import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.PlaceholderNameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Implements the rename command.
 * 
 * 
 */
public class RenameCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		List<Object> selectedEntities = getSelectedObjects(event);
		// Exactly one model element must be selected. getSelectedObjects never returns null, but
		// it may return an empty list.
		if (selectedEntities == null || selectedEntities.size() != 1) {
			return null;
		}
		Object affectedObject = selectedEntities.get(0);
		NameTO oldName = null;
		ModelElementTO element = null;
		if (affectedObject instanceof ModelElementTO) {
			element = (ModelElementTO) affectedObject;
			oldName = element.getName();
		}

		// An element without a name gets a newly created simple NameTO, so the dialog and
		// TypedIdUtil still receive a name object.
		if (oldName == null) {
			oldName = TypesMeta.FACTORY.createSimpleNameTO();
		}

		Shell shell = RCPTools.getActiveShell();
		// The database text is used both as the title suffix for ordinary names and as the value
		// compared with the dialog's result below.
		String oldNameText = TypedIdUtil.getDatabaseText(oldName);

		AbstractNameValidator inputValidator = ExamNameValidatorFactory
				.getInputValidator(affectedObject);

		InputDialog dlg = null;
		// Placeholder names use a dialog titled with the display text instead of the database
		// text.
		if (oldName instanceof PlaceholderNameTO) {
			dlg = new InsertPlaceholderRenameDialog(shell, "Rename "
					+ oldName.getDisplayText(), oldName, inputValidator);
		} else {
			dlg = createRenameDialog(shell, "Rename " + oldNameText, oldName,
					inputValidator);
		}

		int ret = dlg.open();
		if (ret != Window.OK) {
			return null;
		}

		String newNameText = dlg.getValue();
		// A RenameDialog supplies its own NameTO; other dialogs give only text, which is wrapped
		// as a simple name.
		NameTO newName = dlg instanceof RenameDialog ? ((RenameDialog) dlg)
				.getNameTO() : NameUtil.createSimpleNameTO(newNameText);

		// If the text is unchanged, the command ends without calling the adapter.
		if (oldNameText.equals(newNameText)) {
			return null;
		}

		boolean didIt = false;
		IExamAdapter adp = ExamAdapterManager.getAdapter(
				affectedObject, IExamAdapter.class);
		didIt = adp.rename(affectedObject, newName);
		// The refresh flag, the notifications and the local name are updated only when the adapter
		// reports success.
		if (didIt && element != null) {
			ProblemsNeedFullRefreshTracker.setNeedsFullRefresh();
			ElementChangedNotifier.notifyParentContentModified(element);
			ElementChangedNotifier.notifyElementModified(element);

			// elements whose contents carry the name need a contents notification too
			boolean hasSameNameContent = false;

			// Test flows always get a contents notification, and operation implementations get one
			// only when their implementation type is SD.
			if (element instanceof TestFlowTO) {
				hasSameNameContent = true;
			} else if (element instanceof OperationImplementationTO) {
				hasSameNameContent = ImplementationType.SD
						.equals(((OperationImplementationTO) element)
								.getImplementationType());
			}
			if (hasSameNameContent) {
				ElementChangedNotifier.notifyElementContentsModified(element);
			}
			// update local name
			element.setName(NameUtil.copy(newName));

			SameCommandOnSameObject.replaceSelection(event, element);
		}
		return null;
	}

	/**
	 * A hook for subclasses to supply a different RenameDialog; it is used for every name that is
	 * not a placeholder.
	 */
	protected RenameDialog createRenameDialog(Shell parentShell,
			String dialogTitle, NameTO oldName, IInputValidator validator) {
		return new RenameDialog(parentShell, dialogTitle, oldName, validator);
	}

	/**
	 * Keeps only the ModelElementTO entries, in selection order. A selection that is not
	 * structured gives an empty list.
	 */
	protected List<Object> getSelectedObjects(ExecutionEvent event) {
		ISelection iSel = HandlerUtil.getCurrentSelection(event);
		List<Object> result = new ArrayList<Object>();

		if (!(iSel instanceof StructuredSelection)) {
			return result;
		}

		StructuredSelection selection = (StructuredSelection) iSel;
		Iterator<?> iter = selection.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof ModelElementTO) {
				result.add(o);
			}
		}
		return result;
	}
}
