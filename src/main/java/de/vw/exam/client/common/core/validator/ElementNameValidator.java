package de.vw.exam.client.common.core.validator;

/**
 * Accepts any name of a model element that is not blank.
 */
public class ElementNameValidator extends AbstractNameValidator {

  @Override
  public String isValid(String name) {
    return name == null || name.isBlank() ? "Enter a name." : null;
  }
}
