package de.vw.exam.client.utilities.util.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Helpers for workspace projects.
 */
public final class ProjectHelper {

  /** The monitor that serialises opening and closing of projects. */
  public static final Object PROJECT_TOKEN = new Object();

  private ProjectHelper() {
  }

  /**
   * @return whether the project exists and is open (false for null)
   */
  public static boolean isOpen(IProject project) {
    return project != null && project.exists() && project.isOpen();
  }

  /**
   * @return the workspace project with that name, or null if there is none
   */
  public static IProject getProjectNamed(String name) {
    if (name == null || name.isEmpty()) {
      return null;
    }
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    return project.exists() ? project : null;
  }
}
