package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ecore.data.ExamEObject;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

/** One piece of a text with references: plain {@code text}, or a reference to the element {@code refId} (of kind {@code refType}) whose display text is {@code text}. */
public class FragmentTO extends ExamEObject {

  public String getText() {
    return str("text");
  }

  public void setText(String value) {
    set("text", value);
  }

  /**
   * The id of the referenced element; it goes with refType and is read together with it.
   */
  public String getRefId() {
    return str("refId");
  }

  public void setRefId(String value) {
    set("refId", value);
  }

  /**
   * Unchecked cast: a value under "refType" that is not an ElementKind fails here with a
   * ClassCastException.
   */
  public ElementKind getRefType() {
    return (ElementKind) get("refType");
  }

  public void setRefType(ElementKind value) {
    set("refType", value);
  }
}
