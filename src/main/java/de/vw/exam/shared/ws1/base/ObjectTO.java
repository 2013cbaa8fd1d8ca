package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ecore.data.ExamEObject;

/** Root of all transfer objects; {@code id} is the server id (see IdUtil). */
public class ObjectTO extends ExamEObject {

  public String getId() {
    return str("id");
  }

  public void setId(String value) {
    set("id", value);
  }
}
