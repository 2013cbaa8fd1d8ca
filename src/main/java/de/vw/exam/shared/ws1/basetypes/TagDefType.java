package de.vw.exam.shared.ws1.basetypes;

import de.vw.exam.shared.ecore.data.ExamEnum;
import java.util.List;

/** The value types of tag definitions. */
public enum TagDefType implements ExamEnum {
  STRING, RICH_TEXT, REFERENCES, BOOL, ENUM;

  /** All literals. */
  public static final List<TagDefType> VALUES = List.of(values());
}
