package de.vw.exam.client.common.adapter;

import org.eclipse.core.resources.IProject;

/**
 * Opens, closes and deletes EXAM projects.
 */
public interface IProjectAdapter {

  /**
   * Closes the project: its model editors, then the project itself; the lifecycle listeners are told.
   *
   * @param project the project
   * @param force true to close without asking the user (e.g. the server is in maintenance)
   * @return false if closing was refused or cancelled
   */
  boolean closeProject(IProject project, boolean force);

  /**
   * Opens the project and connects it to its EXAM server in the background; the lifecycle listeners are told
   * "opened" once it is connected.
   */
  void openProject(IProject project);

  /**
   * Removes the project from the workspace, keeping its files and the model on the server.
   */
  void deleteProject(IProject project);
}
