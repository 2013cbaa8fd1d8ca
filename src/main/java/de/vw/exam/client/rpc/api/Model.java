package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ConfigurationTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.StereotypeBrowserTO;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Model-wide queries of an EXAM server session.
 */
public interface Model {

  /**
   * @return the stereotypes of the model that may be assigned to elements of the kind
   */
  Collection<StereotypeBrowserTO> getStereotypesApplicableFor(ElementKind kind) throws RemoteException, ExamException;

  /**
   * @return all model configurations of the server
   */
  List<ConfigurationTO> getConfigurations() throws RemoteException, ExamException;

  /**
   * @return the appearance of the stereotype, or null if there is no such stereotype
   */
  StereotypeViewDataTO getStereotypeViewData(String stereotypeId) throws RemoteException, ExamException;
}
