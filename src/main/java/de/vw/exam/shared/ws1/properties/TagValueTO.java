package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ecore.data.ExamEObject;

/** The value of the tag definition {@code tagDef}, in its string form (see TagValueUtils). */
public class TagValueTO extends ExamEObject {

  public TagDefTO getTagDef() {
    return (TagDefTO) get("tagDef");
  }

  public void setTagDef(TagDefTO value) {
    set("tagDef", value);
  }

  public String getValue() {
    return str("value");
  }

  public void setValue(String value) {
    set("value", value);
  }

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }
}
