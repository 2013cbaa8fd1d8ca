/*
 * Uses the same static copy-on-write listener list as the element notifier, but only the created
 * callback is sent from here; this class never calls the deleted or modified callbacks.
 */
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ObjectTO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered {@link IObjectChangedListener}s about created server objects, on the caller's thread.
 */
public final class ObjectChangedNotifier {

  private static final List<IObjectChangedListener> LISTENERS = new CopyOnWriteArrayList<>();

  private ObjectChangedNotifier() {
  }

  public static void addObjectChangedListener(IObjectChangedListener l) {
    // Registering the same listener again has no effect.
    if (!LISTENERS.contains(l)) {
      LISTENERS.add(l);
    }
  }

  public static void removeObjectChangedListener(IObjectChangedListener l) {
    LISTENERS.remove(l);
  }

  public static void notifyObjectCreated(ObjectTO object) {
    for (IObjectChangedListener l : LISTENERS) {
      l.objectCreated(object);
    }
  }
}
