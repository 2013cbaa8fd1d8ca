package de.vw.exam.shared.ws1.basetypes;

import de.vw.exam.shared.ecore.data.ExamEnum;

/** The roles a user can hold; each grants functional rights. */
public enum Role implements ExamEnum {
  ADMINISTRATOR, MODELER, REVIEWER;
}
