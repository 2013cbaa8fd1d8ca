package de.vw.exam.client.common.ui.commands;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/** Keeps a command repeatable on the object it changed. */
public final class SameCommandOnSameObject {

  private SameCommandOnSameObject() {
  }

  /**
   * Selects the (updated) element again in the active part, so that the selection listeners (for example
   * the Properties view) and the next command see its current state. The selection is emptied first:
   * listeners skip a selection equal to the one they have.
   */
  public static void replaceSelection(ExecutionEvent event, ModelElementTO element) {
    IWorkbenchPart part = HandlerUtil.getActivePart(event);
    ISelectionProvider provider = part == null || part.getSite() == null ? null
        : part.getSite().getSelectionProvider();
    if (provider != null) {
      provider.setSelection(StructuredSelection.EMPTY);
      provider.setSelection(new StructuredSelection(element));
    }
  }
}
