package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.types.Fault;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the faults of server calls to the registered {@link IServerErrorListener}s.
 */
public final class ServerErrorNotifier {

  private static final List<IServerErrorListener> LISTENERS = new CopyOnWriteArrayList<>();

  private ServerErrorNotifier() {
  }

  public static void addServerErrorListener(IServerErrorListener l) {
    if (!LISTENERS.contains(l)) {
      LISTENERS.add(l);
    }
  }

  public static void removeServerErrorListener(IServerErrorListener l) {
    LISTENERS.remove(l);
  }

  /**
   * Tells every listener about the fault, on the caller's thread.
   *
   * @param f the fault
   */
  public static void notifyServerThrows(Fault f) {
    for (IServerErrorListener l : LISTENERS) {
      l.serverThrows(f);
    }
  }
}
