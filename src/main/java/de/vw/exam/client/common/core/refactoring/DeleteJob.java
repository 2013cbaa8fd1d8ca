/*
 * Deletes model elements on the server as a ModelJob.
 */
package de.vw.exam.client.common.core.refactoring;

import de.vw.exam.client.rpc.api.Modeler;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Deletes elements with their subtrees on the server. */
public class DeleteJob extends ModelJob {

  private final List<ModelElementTO> elements;

  public DeleteJob(String message, List<ModelElementTO> objsToDelete) {
    super(message);
    // Copied so later changes to the caller's list do not alter what is deleted.
    this.elements = new ArrayList<>(objsToDelete);
  }

  @Override
  protected Collection<?> change(Modeler modeler) throws RemoteException, ExamException {
    modeler.delete(elements);
    // The deleted elements themselves are returned, so ModelJob announces a content change of each
    // one's parent.
    return elements;
  }
}
