package de.vw.exam.shared.ws1.basetypes;

import de.vw.exam.shared.ecore.data.ExamEnum;

/** The rights a subject can hold on a model domain. */
public enum AuthRight implements ExamEnum {
  VIEW, READ, WRITE, MANAGE;
}
