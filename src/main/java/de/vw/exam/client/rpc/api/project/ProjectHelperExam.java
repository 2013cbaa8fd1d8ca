package de.vw.exam.client.rpc.api.project;

import de.vw.exam.client.utilities.util.project.ProjectConfigurationHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Helpers for the EXAM projects of the workspace and their properties. A project property lives as a persistent
 * property of the project; while the project is closed it is read from the project configuration file.
 */
public final class ProjectHelperExam {

  /** The nature of EXAM projects. */
  public static final String NATURE_ID = "de.vw.exam.EXAMProjectNature";

  /** The qualifier of the persistent project properties. */
  public static final String PROPERTY_QUALIFIER = "de.vw.exam";

  private ProjectHelperExam() {
  }

  /**
   * @return all projects with the EXAM nature, open or closed (a closed project counts if its configuration file
   *         names a model)
   */
  public static IProject[] getAllEXAMProjects() {
    List<IProject> result = new ArrayList<>();
    for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
      if (hasEXAMProjectNature(p)) {
        result.add(p);
      }
    }
    return result.toArray(new IProject[0]);
  }

  /**
   * @return the open projects with the EXAM nature
   */
  public static IProject[] getOpenEXAMProjects() {
    List<IProject> result = new ArrayList<>();
    for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
      if (isOpenAndHasEXAMProjectNature(p)) {
        result.add(p);
      }
    }
    return result.toArray(new IProject[0]);
  }

  /**
   * @return the first open EXAM project, or null
   */
  public static IProject getDefaultEXAMProject() {
    IProject[] open = getOpenEXAMProjects();
    return open.length > 0 ? open[0] : null;
  }

  public static boolean isOpenAndHasEXAMProjectNature(IProject project) {
    try {
      return project != null && project.isOpen() && project.hasNature(NATURE_ID);
    } catch (CoreException e) {
      return false;
    }
  }

  /**
   * Whether the project is an EXAM project; for a closed project (whose natures cannot be read) this is true if it
   * has an EXAM project configuration file.
   */
  public static boolean hasEXAMProjectNature(IProject project) {
    if (project == null || !project.exists()) {
      return false;
    }
    if (project.isOpen()) {
      return isOpenAndHasEXAMProjectNature(project);
    }
    return ProjectConfigurationHelper.isProjectConfigurationFileExisting(project);
  }

  /**
   * @return the EXAM property of the project, or null
   */
  public static String getProjectProperty(IProject project, String key) {
    String value = null;
    if (project.isOpen()) {
      try {
        value = project.getPersistentProperty(new QualifiedName(PROPERTY_QUALIFIER, key));
      } catch (CoreException e) {
        value = null;
      }
    }
    if (value == null && project.exists()) {
      value = ProjectConfigurationHelper.readExamPropertyFromConfigurationFile(project, key);
    }
    return value;
  }

  /**
   * Sets the EXAM property of the (open) project.
   */
  public static void setProjectProperty(IProject project, String key, String value) throws CoreException {
    project.setPersistentProperty(new QualifiedName(PROPERTY_QUALIFIER, key), value);
  }

  /**
   * @return true for "true", false for "false" (any case), the default for anything else
   */
  public static boolean convertStringToBool(String value, boolean defaultValue) {
    if (value == null || value.isBlank()) {
      return defaultValue;
    }
    if ("true".equalsIgnoreCase(value.trim())) {
      return true;
    }
    if ("false".equalsIgnoreCase(value.trim())) {
      return false;
    }
    return defaultValue;
  }
}
