package de.vw.exam.client.common.ui.commands;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Base of the delete handlers: asks the user to confirm the deletion of the given objects and then
 * schedules the job that deletes them.
 *
 * @param <T> the type of the objects to delete
 */
public abstract class AbstractDeleteCommand<T> extends AbstractHandler {

  /** Returns the label of an object, as shown in the confirmation. */
  protected abstract String getLabel(T obj);

  /** Creates the job that deletes the objects. */
  protected abstract Job createDeleteJob(String message, List<T> objsToDelete);

  /**
   * Confirms and deletes the elements.
   *
   * @param event the event of the command, for the shell
   * @param elements the objects to delete
   * @param text an extra text appended to the question (may be empty)
   */
  protected void deleteElements(ExecutionEvent event, List<T> elements, String text) {
    if (elements.isEmpty()) {
      return;
    }
    String what = elements.size() == 1 ? "'" + getLabel(elements.get(0)) + "'"
        : elements.size() + " elements";
    String question = "Are you sure you want to delete " + what + "?";
    if (text != null && !text.isEmpty()) {
      question += "\n" + text;
    }
    if (!MessageDialog.openQuestion(HandlerUtil.getActiveShell(event), "Confirm Delete", question)) {
      return;
    }
    Job job = createDeleteJob("Deleting " + what, elements);
    job.setUser(true);
    job.schedule();
  }
}
