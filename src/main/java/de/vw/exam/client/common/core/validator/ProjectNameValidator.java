package de.vw.exam.client.common.core.validator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;

/**
 * Accepts a name that is a valid workspace project name and not used by another project.
 */
public class ProjectNameValidator extends AbstractNameValidator {

  private final IProject current;

  /**
   * @param current the project being renamed (its own name is accepted), or null for a new project
   */
  public ProjectNameValidator(IProject current) {
    this.current = current;
  }

  @Override
  public String isValid(String name) {
    IWorkspace workspace = ResourcesPlugin.getWorkspace();
    IStatus status = workspace.validateName(name, IResource.PROJECT);
    if (!status.isOK()) {
      return status.getMessage();
    }
    if (current != null && current.getName().equals(name)) {
      return null;
    }
    if (workspace.getRoot().getProject(name).exists()) {
      return "A project with this name already exists.";
    }
    return null;
  }
}
