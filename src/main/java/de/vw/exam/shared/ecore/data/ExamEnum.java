package de.vw.exam.shared.ecore.data;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Makes a Java enum an EMF {@link Enumerator}: the value is the ordinal, name and literal are the constant's name.
 */
public interface ExamEnum extends Enumerator {

  @Override
  default int getValue() {
    return ((Enum<?>) this).ordinal();
  }

  @Override
  default String getName() {
    return ((Enum<?>) this).name();
  }

  @Override
  default String getLiteral() {
    return getName();
  }
}
