package de.vw.exam.client.utilities.util.project;

import org.eclipse.core.resources.IProject;

/**
 * Told when EXAM projects are created, opened (connected to their server) or closed; register it with
 * {@link ProjectLifecycleNotifier}.
 */
public interface IProjectLifecycleListener {

  void projectCreated(IProject project);

  void projectOpened(IProject project);

  void projectClosed(IProject project);
}
