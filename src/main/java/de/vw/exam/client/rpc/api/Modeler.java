package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateModelDomainTO;
import de.vw.exam.shared.ws1.types.NameTO;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * The element tree of the session's model. Every returned TO is a fresh copy.
 */
public interface Modeler {

  /**
   * @return the root package of the model (named like the model)
   */
  BrowserElementTO getRootElement() throws RemoteException, ExamException;

  /**
   * @return the element with the id, or null if there is none
   */
  ModelElementTO findById(String id) throws RemoteException, ExamException;

  List<BrowserElementTO> getChildren(String parentId) throws RemoteException, ExamException;

  /**
   * @return the parent of the element, null for the root
   */
  BrowserElementTO getParent(ModelElementTO element) throws RemoteException, ExamException;

  /**
   * Creates the element that the Create*TO describes under its package.
   */
  BrowserElementTO createElement(CreateElementTO to) throws RemoteException, ExamException;

  BrowserElementTO createModelDomain(CreateModelDomainTO to) throws RemoteException, ExamException;

  BrowserElementTO rename(String id, NameTO newName) throws RemoteException, ExamException;

  /**
   * Copies the elements with their subtrees (new ids) into the destination.
   *
   * @return the copies
   */
  List<BrowserElementTO> copy(Collection<? extends ModelElementTO> elements, ModelElementTO destination)
      throws RemoteException, ExamException;

  /**
   * Moves the elements with their subtrees into the destination.
   *
   * @param keepIds whether the moved elements keep their ids; otherwise they get new ones
   * @return the moved elements
   */
  List<BrowserElementTO> move(Collection<? extends ModelElementTO> elements, ModelElementTO destination,
      boolean keepIds) throws RemoteException, ExamException;

  /**
   * Deletes the elements with their subtrees.
   */
  void delete(Collection<? extends ModelElementTO> elements) throws RemoteException, ExamException;

  /**
   * Stores the local file as the content of the attachment element.
   */
  void uploadAttachment(String elementId, String localFilePath) throws RemoteException, ExamException;

  /**
   * Writes the content of the attachment element into the local file.
   */
  void downloadAttachment(String elementId, String localFilePath) throws RemoteException, ExamException;

  /**
   * Locks the element for the signed-in user.
   */
  LockedObjectTO lock(String id) throws RemoteException, ExamException;

  void unlock(String id) throws RemoteException, ExamException;
}
