package de.vw.exam.client.application.core.internal;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;

/**
 * Property tester of the namespace {@code de.vw.exam.client.application.core}: {@code isUserLoggedIn} (a connected
 * EXAM server session exists) and {@code isProjectOpen} (for a project receiver: it is an open EXAM project; for any
 * other receiver: some EXAM project is open).
 */
public class ExamPropertyTester extends PropertyTester {

  @Override
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    boolean value;
    if ("isUserLoggedIn".equals(property)) {
      value = ExamServerRepo.INSTANCE.getSafe() != null;
    } else if ("isProjectOpen".equals(property)) {
      value = receiver instanceof IProject ? ProjectHelperExam.isOpenAndHasEXAMProjectNature((IProject) receiver)
          : ProjectHelperExam.getOpenEXAMProjects().length > 0;
    } else {
      return false;
    }
    return expectedValue == null ? value : expectedValue.equals(value);
  }
}
