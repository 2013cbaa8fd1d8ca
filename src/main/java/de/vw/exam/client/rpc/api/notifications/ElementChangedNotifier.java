/*
 * Keeps one static list of element-change listeners; each notify method calls the matching
 * callback of every listener synchronously, in registration order. The copy-on-write list lets a
 * listener register or unregister during a notification without breaking the loop, which runs over
 * the list as it was when it started.
 */
package de.vw.exam.client.rpc.api.notifications;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered {@link IElementChangedListener}s (browsers, editors) that model elements changed. Listeners are
 * called on the caller's thread.
 */
public final class ElementChangedNotifier {

  private static final List<IElementChangedListener> LISTENERS = new CopyOnWriteArrayList<>();

  private ElementChangedNotifier() {
  }

  public static void addElementChangedListener(IElementChangedListener l) {
    // The contains check keeps a listener from being called twice per notification when it is
    // added again.
    if (!LISTENERS.contains(l)) {
      LISTENERS.add(l);
    }
  }

  public static void removeElementChangedListener(IElementChangedListener l) {
    LISTENERS.remove(l);
  }

  public static void notifyElementModified(ModelElementTO element) {
    for (IElementChangedListener l : LISTENERS) {
      l.elementModified(element);
    }
  }

  public static void notifyParentContentModified(ModelElementTO element) {
    for (IElementChangedListener l : LISTENERS) {
      l.parentContentModified(element);
    }
  }

  public static void notifyElementContentsModified(ModelElementTO element) {
    for (IElementChangedListener l : LISTENERS) {
      l.elementContentsModified(element);
    }
  }
}
