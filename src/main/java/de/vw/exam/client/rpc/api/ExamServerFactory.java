package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.standin.ExamServerStandIn;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens sessions on EXAM servers. The server behind an endpoint is the in-memory stand-in of that endpoint; the
 * session is signed in as the operating-system user.
 */
public final class ExamServerFactory {

  /** Open sessions by endpoint and model name. */
  private static final Map<String, ExamServer> SESSIONS = new ConcurrentHashMap<>();

  private ExamServerFactory() {
  }

  /**
   * Returns the connected session for the endpoint and model, opening one if needed.
   *
   * @param targetEndpoint the server URL (TARGET_ENDPOINT of the project)
   * @param modelName the model (MODELNAME of the project)
   * @return the session
   * @throws RemoteException if the endpoint is empty
   * @throws ExamException if the server refuses the sign-in
   */
  public static ExamServer connect(String targetEndpoint, String modelName) throws RemoteException, ExamException {
    if (targetEndpoint == null || targetEndpoint.isBlank()) {
      throw new RemoteException("No target endpoint given.");
    }
    String key = targetEndpoint + '\n' + modelName;
    ExamServer s = SESSIONS.get(key);
    if (s == null || !s.isConnected()) {
      s = ExamServerStandIn.forEndpoint(targetEndpoint).login(System.getProperty("user.name"),
          modelName == null ? "" : modelName);
      SESSIONS.put(key, s);
    }
    return s;
  }

  /**
   * Forgets every cached session (logout).
   */
  public static void logOut() {
    SESSIONS.clear();
  }
}
