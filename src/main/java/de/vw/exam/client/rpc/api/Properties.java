package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.properties.DescriptionPropertiesTO;
import de.vw.exam.shared.ws1.properties.GeneralPropertiesTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentsCTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Loads and saves the properties TOs of model elements. Saving an element that is not writable fails.
 */
public interface Properties {

  GeneralPropertiesTO loadGeneral(ModelElementTO element) throws RemoteException, ExamException;

  GeneralPropertiesTO saveGeneral(GeneralPropertiesTO props) throws RemoteException, ExamException;

  DescriptionPropertiesTO loadDescription(ModelElementTO element) throws RemoteException, ExamException;

  DescriptionPropertiesTO saveDescription(DescriptionPropertiesTO props) throws RemoteException, ExamException;

  /**
   * @return a context whose resident is the element's StereotypeAssignmentsCTO
   */
  RefContextTO loadAssignedStereotypes(ModelElementTO element) throws RemoteException, ExamException;

  LockedObjectTO saveAssignedStereotypes(StereotypeAssignmentsCTO cto, List<EObject> containedElementsPool)
      throws RemoteException, ExamException;

  /**
   * @return the details TO of the element's kind (stereotype, tag definition by type, attachment, package)
   */
  EObject loadDetails(ModelElementTO element) throws RemoteException, ExamException;

  /**
   * Saves a TO that {@link #loadDetails} returned.
   *
   * @return the details as stored now
   */
  EObject saveDetails(EObject details) throws RemoteException, ExamException;
}
