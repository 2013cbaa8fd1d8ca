package de.vw.exam.client.utilities.util.project;

import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ConfigurationTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.QualifiedName;

/**
 * The EXAM project configuration file: a properties file in the project folder that holds the EXAM project
 * properties (MODELNAME, TARGET_ENDPOINT, CONFIG_UUID, ...). It is read and written directly in the file system,
 * so it works while the project is closed; the live values of an open project are its persistent properties (see
 * {@link ProjectHelperExam#getProjectProperty}).
 */
public final class ProjectConfigurationHelper {

  /** Name of the configuration file in the project folder. */
  public static final String CONFIG_FILE = ".examproject";

  private ProjectConfigurationHelper() {
  }

  /**
   * @return the configuration file of the project, or null if the project has no location
   */
  private static File file(IProject project) {
    IPath location = project == null ? null : project.getLocation();
    return location == null ? null : location.append(CONFIG_FILE).toFile();
  }

  private static Properties load(IProject project) {
    Properties props = new Properties();
    File f = file(project);
    if (f != null && f.isFile()) {
      try (InputStream in = Files.newInputStream(f.toPath())) {
        props.load(in);
      } catch (IOException e) {
        Log.logger(ProjectConfigurationHelper.class).error("Cannot read " + f, e);
      }
    }
    return props;
  }

  private static void store(IProject project, Properties props) {
    File f = file(project);
    if (f == null) {
      return;
    }
    try (OutputStream out = Files.newOutputStream(f.toPath())) {
      props.store(out, "EXAM project configuration");
    } catch (IOException e) {
      Log.logger(ProjectConfigurationHelper.class).error("Cannot write " + f, e);
      return;
    }
    if (project.isOpen()) {
      try {
        project.getFile(CONFIG_FILE).refreshLocal(IResource.DEPTH_ZERO, null);
      } catch (CoreException e) {
        // the file is written; the workspace notices it later
      }
    }
  }

  public static boolean isProjectConfigurationFileExisting(IProject project) {
    File f = file(project);
    return f != null && f.isFile();
  }

  /**
   * @return the value of the key in the configuration file, or null
   */
  public static String readExamPropertyFromConfigurationFile(IProject project, String key) {
    return load(project).getProperty(key);
  }

  /**
   * Stores the value under the key in the configuration file (null removes it). Does nothing for a null project.
   */
  public static void writeExamPropertyToConfigurationFile(IProject project, String key, String value) {
    if (project == null) {
      return;
    }
    Properties props = load(project);
    putOrRemove(props, key, value);
    store(project, props);
  }

  /**
   * Sets the live EXAM property of the (open) project.
   */
  public static void set(IProject project, String key, String value) throws CoreException {
    ProjectHelperExam.setProjectProperty(project, key, value);
  }

  /**
   * Writes every EXAM property of the open project into its configuration file.
   */
  public static void syncProjectConfigurationFromProjectToFile(IProject project) {
    Properties props = load(project);
    try {
      for (Map.Entry<QualifiedName, String> e : project.getPersistentProperties().entrySet()) {
        if (ProjectHelperExam.PROPERTY_QUALIFIER.equals(e.getKey().getQualifier())) {
          props.setProperty(e.getKey().getLocalName(), e.getValue());
        }
      }
    } catch (CoreException e) {
      Log.logger(ProjectConfigurationHelper.class).error("Cannot read the properties of " + project.getName(), e);
      return;
    }
    store(project, props);
  }

  /**
   * Makes every entry of the configuration file an EXAM property of the open project.
   */
  public static void syncProjectConfigurationFromFileToProject(IProject project) throws CoreException {
    for (Map.Entry<Object, Object> e : load(project).entrySet()) {
      set(project, (String) e.getKey(), (String) e.getValue());
    }
  }

  /**
   * Remembers the model configuration chosen for the project (CONFIG_UUID, CONFIG_NAME, ISRELEASECONFIG) in its
   * properties and its configuration file, and tells the property listeners ("CONFIG_UUID").
   *
   * @param project the project
   * @param config the configuration, or null to clear the selection
   */
  public static void saveModelConfigSelection(IProject project, ConfigurationTO config) {
    String oldUuid = ProjectHelperExam.getProjectProperty(project, "CONFIG_UUID");
    String uuid = config == null ? null : config.getUuid();
    String name = config == null ? null : config.getName();
    String release = config == null ? null
        : Boolean.toString(config.getType() == ElementKind.RELEASE_CONFIGURATION);
    if (project.isOpen()) {
      try {
        set(project, "CONFIG_UUID", uuid);
        set(project, "CONFIG_NAME", name);
        set(project, "ISRELEASECONFIG", release);
      } catch (CoreException e) {
        Log.logger(ProjectConfigurationHelper.class).error("Cannot store the model configuration", e);
      }
    }
    Properties props = load(project);
    putOrRemove(props, "CONFIG_UUID", uuid);
    putOrRemove(props, "CONFIG_NAME", name);
    putOrRemove(props, "ISRELEASECONFIG", release);
    store(project, props);
    ProjectLifecycleNotifier.firePropertyChange(project, "CONFIG_UUID", oldUuid, uuid);
  }

  private static void putOrRemove(Properties props, String key, String value) {
    if (value == null) {
      props.remove(key);
    } else {
      props.setProperty(key, value);
    }
  }
}
