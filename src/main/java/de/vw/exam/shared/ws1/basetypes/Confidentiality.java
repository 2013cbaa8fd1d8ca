package de.vw.exam.shared.ws1.basetypes;

import de.vw.exam.shared.ecore.data.ExamEnum;
import java.util.List;

/** The confidentiality classes of model elements. */
public enum Confidentiality implements ExamEnum {
  PUBLIC, INTERNAL, CONFIDENTIAL, SECRET;

  /** All literals. */
  public static final List<Confidentiality> VALUES = List.of(values());
}
