package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ConfigurationTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.model.XmModelTO;

import java.rmi.RemoteException;

/**
 * A signed-in session on one model of an EXAM server, with its services.
 */
public interface ExamServer {

  boolean isConnected();

  /**
   * Ends the session; later calls fail with a RemoteException.
   */
  void logout() throws RemoteException, ExamException;

  Modeler modeler();

  Model model();

  Properties properties();

  Auth auth();

  Generator generator();

  /**
   * Makes the model configuration with the given UUID the session's current one.
   *
   * @throws ExamException if there is no such configuration
   */
  void setConfiguration(String configUuid) throws RemoteException, ExamException;

  /**
   * @return the session's model configuration (the default one unless set), null when not connected
   */
  ConfigurationTO getCurrentConfiguration();

  /**
   * @return the session's model, null when not connected
   */
  XmModelTO getCurrentModel();

  /**
   * @return the signed-in user, null when not connected
   */
  UserBrowserTO getCurrentUser();

  String getEndpoint();

  String getModelName();
}
