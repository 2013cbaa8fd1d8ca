/*
 * Pastes the elements held on the clipboard under the EXAM transfer type onto the currently
 * selected element or project. The CutCopy flag decides whether a CopyJob or a MoveJob is
 * scheduled, and after a cut-paste the EXAM clipboard content is cleared. Both jobs get a name
 * that lists the source and destination names. The command's menu label and tooltip are fixed to
 * Paste.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.common.core.refactoring.CopyJob;
import de.vw.exam.client.common.core.refactoring.MoveJob;
import de.vw.exam.client.utilities.util.listener.CutCopy;
import de.vw.exam.client.utilities.util.listener.ExamTransfer;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/**
 * Implements the paste command.
 * 
 * 
 */
public class PasteCommand extends AbstractHandler implements IElementUpdater {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // calculate destination (may be null)
        ModelElementTO destination = getSelectedObject(event);

        // calculate entities
        Collection<ModelElementTO> pastableEntities = calculatePastableEntities();

        // A null collection means the clipboard held nothing pastable; the command then does
        // nothing and leaves the clipboard untouched.
        if (pastableEntities != null) {
            // 0 -> copy, otherwise cut and paste
            if (CutCopy.get() == 0) {
                copy(destination, pastableEntities);
            } else {
                move(destination, pastableEntities);
                // The clipboard is cleared right after the MoveJob is scheduled, without waiting
                // for it to finish.
                resetClipboardContentAfterCutPaste();
            }
        }
        return null;
    }

    /**
     * SWT clears only contents that this Clipboard instance placed there, so the current content
     * is first written back to make this instance the owner, and then cleared. Nothing happens
     * when there is no EXAM content. The clipboard is disposed in finally, so its OS resources are
     * released even if an SWT call throws.
     */
    private static void resetClipboardContentAfterCutPaste() {
        Clipboard clipboard = new Clipboard(CorePlugin.getDefault().getWorkbench().getDisplay());
        try {
            Object content = clipboard.getContents(ExamTransfer.getTransfer());
            if (content != null) {
                clipboard.setContents(new Object[] { content }, new Transfer[] { ExamTransfer.getTransfer() });
                clipboard.clearContents();
            }
        } finally {
            clipboard.dispose();
        }
    }

    /**
     * Returns the first selected element, or its ModelElementTO form when that element is a
     * project. Any other selection yields null, and the jobs then receive a null destination.
     */
    private static ModelElementTO getSelectedObject(ExecutionEvent event) {
        ModelElementTO result = null;
        ISelection iSel = HandlerUtil.getCurrentSelection(event);

        if (iSel instanceof StructuredSelection) {
            Object selectedObject = ((StructuredSelection) iSel).getFirstElement();
            if (selectedObject instanceof ModelElementTO) {
                result = (ModelElementTO) selectedObject;
            } else if (selectedObject instanceof IProject) {
                IElementTOAdapter adapter = ExamAdapterManager.getAdapter(selectedObject, IElementTOAdapter.class);
                result = adapter.adapt(selectedObject);
            }
        }

        return result;
    }

    /**
     * Schedules a CopyJob as a user job; it runs in the background after execute returns.
     */
    private static void copy(final ModelElementTO destination, final Collection<ModelElementTO> pastableEntities) {
        String name = createMessage("Copying {0} to {1}", destination, pastableEntities);
        CopyJob job = new CopyJob(name, destination, pastableEntities);
        job.setUser(true);
        job.schedule();
    }

    private static void move(final ModelElementTO destination, final Collection<ModelElementTO> pastableEntities) {
        String name = createMessage("Moving {0} to {1}", destination, pastableEntities);
        MoveJob job = new MoveJob(name, destination, pastableEntities);

        job.setUser(true);
        job.schedule();
    }

    /**
     * Builds the job name from the source display names joined by a comma and a space. Each null
     * or empty name, and a missing destination or destination name, is shown as "...". For
     * example, sources A and B pasted into Lib turn Copying {0} to {1} into Copying A, B to Lib.
     */
    private static String createMessage(String base, ModelElementTO destination, Collection<ModelElementTO> pastableEntities) {
        String dstName = destination == null ? null : destination.getName().getDisplayText();
        if (dstName == null || dstName.isEmpty()) {
            dstName = "...";
        }

        StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        for (ModelElementTO source : pastableEntities) {
            String srcName = source.getName().getDisplayText();
            if (srcName == null || srcName.isEmpty()) {
                srcName = "...";
            }

            if (isFirst) {
                sb.append(srcName);
                isFirst = false;
            } else {
                sb.append(", ").append(srcName);
            }
        }
        String srcNames = sb.toString();
        return MessageFormat.format(base, srcNames, dstName);
    }

    /**
     * Reads the clipboard under the EXAM transfer type and disposes the Clipboard right after the
     * read, since only the returned object is used. Only a non-empty IStructuredSelection gives a
     * result, which holds that selection's elements as they are. Any other content, including
     * none, returns null rather than an empty collection.
     */
    private static Collection<ModelElementTO> calculatePastableEntities() {
        Collection<ModelElementTO> pastableEntities = new ArrayList<ModelElementTO>();
        Display display = CorePlugin.getDefault().getWorkbench().getDisplay();
        Clipboard clipboard = new Clipboard(display);

        Object contents = clipboard.getContents(ExamTransfer.getTransfer());

        IStructuredSelection selection = null;

        clipboard.dispose();

        if (contents instanceof IStructuredSelection) {
            selection = (IStructuredSelection) contents;
        }

        if (selection != null && !selection.isEmpty()) {
            pastableEntities.addAll(selection.toList());
        } else {
            return null;
        }
        return pastableEntities;
    }

    /**
     * Sets the same fixed label and tooltip on every UI element bound to this command and ignores
     * the parameters.
     */
    @Override
    public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
        element.setText("Paste");
        element.setTooltip("Paste");
    }
}
