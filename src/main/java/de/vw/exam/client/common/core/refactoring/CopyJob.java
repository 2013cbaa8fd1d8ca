/*
 * Copies model elements into a destination on the server as a ModelJob, which then announces a
 * parent content change for each returned ModelElementTO.
 */
package de.vw.exam.client.common.core.refactoring;

import de.vw.exam.client.rpc.api.Modeler;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

/** Copies elements (with new ids, same names and contents) into a destination on the server. */
public class CopyJob extends ModelJob {

  private final ModelElementTO destination;

  private final Collection<ModelElementTO> elements;

  public CopyJob(String name, ModelElementTO destination, Collection<ModelElementTO> elements) {
    super(name);
    this.destination = destination;
    // Copied at construction, so later changes to the caller's collection do not reach the job.
    this.elements = new ArrayList<>(elements);
  }

  @Override
  protected Collection<?> change(Modeler modeler) throws RemoteException, ExamException {
    return modeler.copy(elements, destination);
  }
}
