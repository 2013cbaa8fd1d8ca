package de.vw.exam.client.utilities.util.listener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Tells views which elements are cut (property {@link #CUT}; the new value is the list of cut elements,
 * empty when a cut was cancelled).
 */
public final class CutPasteNotifyListener {

  /** The property name of the events. */
  public static final String CUT = "cut";

  private static final PropertyChangeSupport SUPPORT = new PropertyChangeSupport(CutPasteNotifyListener.class);

  private CutPasteNotifyListener() {
  }

  public static void addPropertyChangeListener(PropertyChangeListener listener) {
    SUPPORT.addPropertyChangeListener(listener);
  }

  public static void removePropertyChangeListener(PropertyChangeListener listener) {
    SUPPORT.removePropertyChangeListener(listener);
  }

  /** Notifies that these elements (copies of the cut ones) were cut. */
  public static void fireCutPropertyChangeEvent(List<EObject> cutElements) {
    SUPPORT.firePropertyChange(CUT, null, cutElements);
  }

  /** Notifies that a previous cut no longer applies. */
  public static void fireCutPropertyChangeEventCancelCut() {
    SUPPORT.firePropertyChange(CUT, null, Collections.emptyList());
  }
}
