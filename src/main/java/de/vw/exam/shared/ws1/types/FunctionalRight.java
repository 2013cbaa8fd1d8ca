package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ecore.data.ExamEnum;

/** Functional rights; the server grants a user a set of them by name. */
public enum FunctionalRight implements ExamEnum {
  PROPERTIES_GENERAL, PROPERTIES_DESCRIPTION, PROPERTIES_OTHER;
}
