package de.vw.exam.client.utilities.util.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Tells the registered listeners about the life of EXAM projects and about changed project properties (such as
 * "CONFIG_UUID"). Listeners are called on the caller's thread, which need not be the UI thread.
 */
public final class ProjectLifecycleNotifier {

  private static final List<IProjectLifecycleListener> LISTENERS = new CopyOnWriteArrayList<>();

  private static final List<IPropertyChangeListener> PROPERTY_LISTENERS = new CopyOnWriteArrayList<>();

  private ProjectLifecycleNotifier() {
  }

  public static void register(IProjectLifecycleListener listener) {
    if (!LISTENERS.contains(listener)) {
      LISTENERS.add(listener);
    }
  }

  public static void unregister(IProjectLifecycleListener listener) {
    LISTENERS.remove(listener);
  }

  public static void notifyProjectCreated(IProject project) {
    for (IProjectLifecycleListener l : LISTENERS) {
      l.projectCreated(project);
    }
  }

  public static void notifyProjectOpened(IProject project) {
    for (IProjectLifecycleListener l : LISTENERS) {
      l.projectOpened(project);
    }
  }

  public static void notifyProjectClosed(IProject project) {
    for (IProjectLifecycleListener l : LISTENERS) {
      l.projectClosed(project);
    }
  }

  public static void addPropertyChangeListener(IPropertyChangeListener listener) {
    if (!PROPERTY_LISTENERS.contains(listener)) {
      PROPERTY_LISTENERS.add(listener);
    }
  }

  public static void removePropertyChangeListener(IPropertyChangeListener listener) {
    PROPERTY_LISTENERS.remove(listener);
  }

  /**
   * Tells the property listeners that a property of the project changed.
   *
   * @param project the project (source of the event)
   * @param key the property key, e.g. "CONFIG_UUID"
   * @param oldValue the value before
   * @param newValue the value now
   */
  public static void firePropertyChange(IProject project, String key, Object oldValue, Object newValue) {
    PropertyChangeEvent event = new PropertyChangeEvent(project, key, oldValue, newValue);
    for (IPropertyChangeListener l : PROPERTY_LISTENERS) {
      l.propertyChange(event);
    }
  }
}
