/*
 * Base handler for commands that work on selected model elements. getSelectedEntities filters the
 * current selection down to ModelElementTO objects; the copy and cut commands call it.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class BaseElementCommand extends AbstractHandler {

	/**
	 * Returns the selected objects.
	 * 
	 * @param event
	 * @return List of ModelElementTOs
	 */
	protected List<ModelElementTO> getSelectedEntities(ExecutionEvent event) {
		// A null or non-structured selection skips the loop and yields an empty list, never null.
		final ISelection iSel = HandlerUtil.getCurrentSelection(event);
		final List<ModelElementTO> result = new ArrayList<>();
		if (iSel instanceof StructuredSelection) {
			StructuredSelection selection = (StructuredSelection) iSel;
			@SuppressWarnings("rawtypes")
			Iterator iter = selection.iterator();
			while (iter.hasNext()) {
				Object o = iter.next();
				// Other objects are dropped silently; a selection of three items holding two model
				// elements returns those two, in selection order.
				if (o instanceof ModelElementTO) {
					result.add((ModelElementTO) o);
				}
			}
			return result;
		}
		return result;
	}

}
