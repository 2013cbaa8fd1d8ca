/*
 * Puts copies of the selected model elements on the clipboard in the ExamTransfer format and
 * records the operation as a copy. Each element is deep-copied with EMF's Copier. Each copy gets a
 * fresh name object that holds only the display text, and a null full name. All copies go onto the
 * clipboard together as one structured selection. Listeners are then told that any pending cut is
 * cancelled, and CutCopy is set to 0, whereas CutCommand sets 1.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.utilities.util.listener.CutCopy;
import de.vw.exam.client.utilities.util.listener.CutPasteNotifyListener;
import de.vw.exam.client.utilities.util.listener.ExamTransfer;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.SimpleNameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class CopyCommand extends BaseElementCommand implements IElementUpdater {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The clipboard is disposed in the finally block, so its native handle is released whether
		// the copy succeeds or fails.
		Clipboard clipboard = new Clipboard(CorePlugin.getDefault().getWorkbench().getDisplay());
		try {
			List<ModelElementTO> selectedElements = getSelectedEntities(event);
			List<EObject> preparedElements = new ArrayList<EObject>();
			EcoreUtil.Copier copier = new EcoreUtil.Copier();
			for (final ModelElementTO elm : selectedElements) {
				// The cast requires every selected element to be a BrowserElementTO; any other
				// ModelElementTO throws a ClassCastException, which the catch below wraps.
				BrowserElementTO copy = (BrowserElementTO) copier.copy(elm);
				// The copy keeps only the display text of its name; for an element shown as Foo,
				// the clipboard copy carries a name of Foo and no full name.
				SimpleNameTO simpleName = TypesMeta.FACTORY.createSimpleNameTO();
				simpleName.setDisplayText(copy.getName().getDisplayText());
				copy.setName(simpleName);
				copy.setFullname(null);
				preparedElements.add(copy);
			}
			clipboard.setContents(new Object[] { new StructuredSelection(preparedElements) },
				new Transfer[] { ExamTransfer.getTransfer() });
			// The cancel event and the mode value 0 make a later paste behave as a copy, even if a
			// cut was pending.
			CutPasteNotifyListener.fireCutPropertyChangeEventCancelCut();
			CutCopy.set(0);
		} catch (RuntimeException e) {
			// Only runtime exceptions are wrapped, so the command framework receives an
			// ExecutionException with the cause attached.
			throw new ExecutionException("Could not copy objects", e);
		} finally {
			clipboard.dispose();
		}
		return null;
	}

	@Override
	public void updateElement(UIElement element, Map parameters) {
		// The menu item always shows the same fixed label and tooltip, whatever the selection.
		element.setText("Copy");
		element.setTooltip("Copy");
	}

}
