/*
 * Saves the first selected attachment as a file through AttachmentTools, using the active shell as
 * the dialog parent. Any other selection is ignored.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.common.core.attachment.AttachmentTools;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.base.AttachedFileTO;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class DownloadCommand extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		// The unchecked call is used here, so a missing selection gives null, fails the instanceof
		// test and leads to the early return instead of an exception.
		ISelection iSel = HandlerUtil.getCurrentSelection(event);
		StructuredSelection selection = null;
		if (iSel instanceof StructuredSelection) {
			selection = (StructuredSelection) iSel;
		}

		if (selection == null) {
			return null;
		}
		// Only the first element is downloaded, even when several attachments are selected.
		Object obj = selection.getFirstElement();
		AttachedFileTO element = null;
		if (obj instanceof AttachedFileTO) {
			element = (AttachedFileTO) obj;
			final Shell shell = RCPTools.getActiveShell();
			AttachmentTools.downloadAttachmentAsFile(element, shell);
			return null;
		}

		return null;
	}
}
