package de.vw.exam.client.rpc.api;

import java.rmi.RemoteException;

/**
 * Holds the EXAM server session the client currently works with.
 */
public enum ExamServerRepo {
  INSTANCE;

  private volatile ExamServer server;

  /**
   * @return the current server, or null
   */
  public ExamServer get() {
    return server;
  }

  /**
   * @return the current server if it is connected, else null
   */
  public ExamServer getSafe() {
    ExamServer s = server;
    return s != null && s.isConnected() ? s : null;
  }

  /**
   * @return the current, connected server
   * @throws RemoteException if there is none or it is not connected
   */
  public ExamServer srv() throws RemoteException {
    ExamServer s = getSafe();
    if (s == null) {
      throw new RemoteException("Not connected to an EXAM server.");
    }
    return s;
  }

  public void setServer(ExamServer server) {
    this.server = server;
  }
}
