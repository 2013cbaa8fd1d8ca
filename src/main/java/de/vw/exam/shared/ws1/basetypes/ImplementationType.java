package de.vw.exam.shared.ws1.basetypes;

import de.vw.exam.shared.ecore.data.ExamEnum;

/** How an operation is implemented: sequence diagram, activity diagram or code. */
public enum ImplementationType implements ExamEnum {
  SD, AD, CODE;
}
