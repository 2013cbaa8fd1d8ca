package de.vw.exam.client.common.core.refactoring;

import de.vw.exam.client.rpc.api.Modeler;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Moves elements into a destination on the server, keeping their model ids or giving them new ones. */
public class MoveJob extends ModelJob {

  private final ModelElementTO destination;

  private final Collection<ModelElementTO> elements;

  private final boolean preserveId;

  /** A move after cut and paste: the elements get new ids. */
  public MoveJob(String name, ModelElementTO destination, Collection<ModelElementTO> elements) {
    this(name, destination, elements, false);
  }

  /**
   * @param preserveId whether the moved elements keep their model ids
   */
  public MoveJob(String name, ModelElementTO destination, Collection<ModelElementTO> elements, boolean preserveId) {
    super(name);
    this.destination = destination;
    this.elements = new ArrayList<>(elements);
    this.preserveId = preserveId;
  }

  @Override
  protected Collection<?> change(Modeler modeler) throws RemoteException, ExamException {
    // the old parents first, then the new one
    List<Object> changed = new ArrayList<>(elements);
    changed.addAll(modeler.move(elements, destination, preserveId));
    return changed;
  }
}
