/*
 * Puts a text link to the first selected element on the clipboard. A ModelElementTO is linked
 * directly; other objects are first converted through a registered IElementTOAdapter. The
 * clipboard is left untouched when no link results or when the factory returns its
 * LINK_NOT_AVAILABLE marker.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.application.core.links.ExamLinkFactory;
import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Copies the links to the entity.
 * 
 */
public class CopyLink extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The checked call throws an ExecutionException when no selection exists; a non-structured
		// selection fails the cast.
		IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelectionChecked(event);
		// Create Link
		String link = null;
		// Only the first element counts; with several selected, the rest are ignored.
		final Object element = selection.getFirstElement();
		if (element instanceof ModelElementTO) {
			link = ExamLinkFactory.createLink((ModelElementTO) element);
		} else {
			IElementTOAdapter adapter = ExamAdapterManager.getAdapter(element, IElementTOAdapter.class);
			// When no adapter is registered, link stays null and nothing is copied.
			if (adapter != null) {
				ModelElementTO ref = adapter.adapt(element);
				link = ExamLinkFactory.createLink(ref);
			}
		}
		// Only copy a valid link
		if (link != null && !ExamLinkFactory.LINK_NOT_AVAILABLE.equals(link)) {
			// Copy to Clipboard
			Object[] obj = { link };
			Clipboard board = new Clipboard(PlatformUI.getWorkbench().getDisplay());
			// TextTransfer places the link as plain text, so any application can paste it.
			Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
			board.setContents(obj, types);
			board.dispose();
		}
		return null;
	}
}
