package de.vw.exam.client.common.core.validator;

import org.eclipse.core.resources.IProject;

/**
 * Gives the name validator for the kind of object being named.
 */
public final class ExamNameValidatorFactory {

  private ExamNameValidatorFactory() {
  }

  /**
   * @param element an IProject (project names) or a model element
   * @return the validator for new names of the element
   */
  public static AbstractNameValidator getInputValidator(Object element) {
    if (element instanceof IProject) {
      return new ProjectNameValidator((IProject) element);
    }
    return new ElementNameValidator();
  }
}
