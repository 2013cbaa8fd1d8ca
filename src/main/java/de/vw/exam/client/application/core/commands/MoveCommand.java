/*
 * Handles the move command for a single selected model element. It asks the user for a destination
 * in a tree dialog rooted at the workspace, turns the choice into a ModelElementTO, and schedules
 * a MoveJob that does the move in the background. createSelectTargetDialog builds that dialog,
 * together with a validator that checks every picked target against adapters obtained for the
 * picked items. The option to retain the model ID is offered only when the element has a non-empty
 * id.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.common.adapter.IExamAdapter;
import de.vw.exam.client.common.core.refactoring.MoveJob;
import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.dialog.MoveElementWithIdRetentionDialog;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Implements the move command.
 * 
 * 
 */
public class MoveCommand extends BaseElementCommand {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        List<ModelElementTO> affectedElements = getSelectedEntities(event);
        // Any selection other than exactly one element, including none, ends the command without
        // showing a dialog.
        if (affectedElements == null || affectedElements.size() != 1) {
            return null;
        }

        ModelElementTO toMove = affectedElements.get(0);
        // A non-empty id enables the retention checkbox in the dialog, and it is required again
        // below when preserveId is computed.
        boolean elementHasId = !toMove.getId().isEmpty();

        MoveElementWithIdRetentionDialog browser = createSelectTargetDialog(event, toMove, elementHasId);

        browser.open();
        // Cancelling or closing the dialog gives a code other than Window.OK, and the command ends
        // with nothing moved.
        if (browser.getReturnCode() != Window.OK) {
            return null;
        }

        Object selected = browser.getFirstResult();
        ModelElementTO destination = null;
        if (selected instanceof ModelElementTO) {
            destination = (ModelElementTO) selected;
        } else if (selected instanceof IProject) {
            IElementTOAdapter adp = ExamAdapterManager.getAdapter(selected, IElementTOAdapter.class);
            destination = adp.adapt(selected);
        }
        if (destination != null) {
            String msg = "Moving {0}";
            // Given the size check above, execution reaches this point only with one element, so
            // for an element named Foo the job name becomes Moving 'Foo'.
            int size = affectedElements.size();
            if (size == 1) {
                String name = "'" + affectedElements.get(0).getName().getDisplayText() + "'";
                msg = MessageFormat.format(msg, name);
            } else {
                String name = size + " elements";
                msg = MessageFormat.format(msg, name);
            }
            // The checkbox alone is not enough: an element with an empty id never requests id
            // preservation.
            boolean preserveId = browser.isModelIdRetained() && elementHasId;
            MoveJob job = new MoveJob(msg, destination, affectedElements, preserveId);
            // Marking the job as a user job lets the platform show its progress to the user.
            // schedule returns at once, so the move finishes after execute has returned.
            job.setUser(true);
            job.schedule();
        }
        return null;
    }

    private MoveElementWithIdRetentionDialog createSelectTargetDialog(ExecutionEvent event, final ModelElementTO toMove, boolean enableRetentionCheckbox)
            throws ExecutionException {
        // For this class the key is MoveCommandClass; a subclass gets a key built from its own
        // simple name.
        String persistenceKey = this.getClass().getSimpleName() + "Class";
        ISelectionStatusValidator validator = new ISelectionStatusValidator() {

            @Override
            public IStatus validate(Object[] selection) {
                // A null or empty selection is an error. Otherwise each picked item that has an
                // adapter must accept moving toMove and pasting it onto that item. Items without
                // an adapter are not checked, so a selection made only of such items validates as
                // OK.
                if (selection != null && selection.length > 0) {
                    for (Object item : selection) {
                        IExamAdapter adp = ExamAdapterManager.getAdapter(item, IExamAdapter.class);
                        if (adp != null) {
                            if (!adp.isMoveable(toMove) || !adp.isPasteableTo(toMove, item)) {
                                return new Status(IStatus.ERROR, CorePlugin.getDefault().getSymbolicName(), "Please select the new destination.");
                            }
                        }
                    }

                    return Status.OK_STATUS;
                }
                return new Status(IStatus.ERROR, CorePlugin.getDefault().getSymbolicName(), "Please select the new destination.");
            }
        };

        // getActiveShellChecked throws ExecutionException when the event has no active shell, and
        // that exception propagates out of execute.
        MoveElementWithIdRetentionDialog browser = DialogFactory.createMoveElementDialog(HandlerUtil.getActiveShellChecked(event), validator, ElementKindUtil.ELEMENT_ALL,
                enableRetentionCheckbox, persistenceKey);
        browser.setComparator(new BrowserViewComparator());
        browser.setHelpAvailable(false);

        // With the workspace root as input, projects are the top-level entries, which is why
        // execute handles IProject results.
        browser.setInput(ResourcesPlugin.getWorkspace().getRoot());

        browser.setTitle("Select Destination");
        return browser;
    }
}
