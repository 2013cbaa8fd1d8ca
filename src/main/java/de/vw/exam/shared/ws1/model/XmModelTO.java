/*
 * Adds the model name, a plain string, to the id-carrying ObjectTO.
 */
package de.vw.exam.shared.ws1.model;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** An EXAM model. */
public class XmModelTO extends ObjectTO {

  public String getModelName() {
    return str("modelName");
  }

  public void setModelName(String value) {
    set("modelName", value);
  }
}
