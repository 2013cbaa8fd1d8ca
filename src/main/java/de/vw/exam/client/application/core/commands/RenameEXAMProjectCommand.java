/*
 * Renames one selected workspace project through its IExamAdapter. The project name is wrapped as
 * a simple NameTO, and its database text seeds a plain InputDialog that checks input with the name
 * validator for that project. A confirmed, changed value becomes a new simple name passed to the
 * adapter. getSelectedObjects keeps only IProject entries, so other selected items are dropped,
 * and selecting more than one project ends the command.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IExamAdapter;
import de.vw.exam.client.common.core.validator.AbstractNameValidator;
import de.vw.exam.client.common.core.validator.ExamNameValidatorFactory;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Implements the rename project command.
 * 
 * 
 */
public class RenameEXAMProjectCommand extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        List<Object> selectedEntities = getSelectedObjects(event);
        if (selectedEntities == null || selectedEntities.size() != 1) {
            return null;
        }

        Object affectedObject = selectedEntities.get(0);

        if (!(affectedObject instanceof IProject)) {
            return null;
        }

        NameTO oldName = NameUtil.createSimpleNameTO(((IProject) affectedObject).getName());
        // The database text is both the dialog's default value and the baseline for the
        // unchanged-text check below.
        String oldNameText = TypedIdUtil.getDatabaseText(oldName);

        AbstractNameValidator inputValidator = ExamNameValidatorFactory.getInputValidator(affectedObject);
        Shell shell = RCPTools.getActiveShell();
        // While the validator returns an error message, JFace's InputDialog shows that message and
        // keeps the OK button disabled.
        InputDialog dlg = new InputDialog(shell, "Rename " + oldNameText, "New name:", oldNameText, inputValidator);

        int ret = dlg.open();
        if (ret != Window.OK) {
            return null;
        }

        String newNameText = dlg.getValue();
        NameTO newName = NameUtil.createSimpleNameTO(newNameText);

        // Entering the same text ends the command without renaming.
        if (oldNameText.equals(newNameText)) {
            return null;
        }

        IExamAdapter adp = ExamAdapterManager.getAdapter(affectedObject, IExamAdapter.class);
        // Without an adapter the rename is silently skipped, and the adapter's result is not used.
        if (adp != null) {
            adp.rename(affectedObject, newName);
        }
        return null;
    }

    /**
     * Returns the selected projects in selection order, or an empty list when the selection is not
     * structured.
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
            if (o instanceof IProject) {
                result.add(o);
            }
        }
        return result;
    }
}
