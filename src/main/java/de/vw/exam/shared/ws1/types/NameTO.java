package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ecore.data.ExamEObject;

/** The name of an element; {@code displayText} is its display form. */
public class NameTO extends ExamEObject {

  public String getDisplayText() {
    return str("displayText");
  }

  public void setDisplayText(String value) {
    set("displayText", value);
  }
}
