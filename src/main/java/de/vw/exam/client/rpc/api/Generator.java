package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.generator.GCGeneratorStatusCTO;

import java.rmi.RemoteException;

/**
 * The code generator of an EXAM server.
 */
public interface Generator {

  /**
   * @return the status per scope (model, model configuration, user)
   */
  GCGeneratorStatusCTO getGeneratorStatus() throws RemoteException, ExamException;
}
