package de.vw.exam.client.application.core.internal;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature {@code de.vw.exam.EXAMProjectNature} that marks EXAM projects; it adds no builders.
 */
public class ExamProjectNature implements IProjectNature {

  private IProject project;

  @Override
  public void configure() {
    // nothing to set up
  }

  @Override
  public void deconfigure() {
    // nothing to remove
  }

  @Override
  public IProject getProject() {
    return project;
  }

  @Override
  public void setProject(IProject project) {
    this.project = project;
  }
}
