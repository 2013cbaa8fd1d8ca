package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.types.Fault;

/**
 * Told about every fault the EXAM server returns for a call; register it with {@link ServerErrorNotifier}.
 */
public interface IServerErrorListener {

  /**
   * Called before the failing call throws.
   *
   * @param f the fault with its id
   */
  void serverThrows(Fault f);
}
