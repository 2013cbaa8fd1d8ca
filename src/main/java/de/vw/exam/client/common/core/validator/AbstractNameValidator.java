package de.vw.exam.client.common.core.validator;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks a new name for an EXAM object; {@link #isValid(String)} returns null for a valid name, else the error
 * message.
 */
public abstract class AbstractNameValidator implements IInputValidator {
}
