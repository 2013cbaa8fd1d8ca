package de.vw.exam.client.utilities.util.project;

import org.eclipse.core.resources.IProject;

/**
 * An {@link IProjectLifecycleListener} that ignores every event; subclasses override what they need.
 */
public class ProjectLifecycleAdapter implements IProjectLifecycleListener {

  @Override
  public void projectCreated(IProject project) {
    // nothing
  }

  @Override
  public void projectOpened(IProject project) {
    // nothing
  }

  @Override
  public void projectClosed(IProject project) {
    // nothing
  }
}
