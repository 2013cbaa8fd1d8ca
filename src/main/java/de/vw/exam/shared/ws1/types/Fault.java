/*
 * Server fault as an EMF object, made via TypesMeta.FACTORY.createFault; faultID and message are
 * two independent strings.
 */
package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ecore.data.ExamEObject;

/** A server fault with its id (see ExceptionIds). */
public class Fault extends ExamEObject {

  public String getFaultID() {
    return str("faultID");
  }

  public void setFaultID(String value) {
    set("faultID", value);
  }

  public String getMessage() {
    return str("message");
  }

  public void setMessage(String value) {
    set("message", value);
  }
}
