/*
 * Typed access to a configuration's name, uuid and kind, each kept in the like-named EMF feature;
 * setters fire a notification.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/** A model configuration, identified by its {@code uuid}. */
public class ConfigurationTO extends ObjectTO {

  public String getName() {
    return str("name");
  }

  public void setName(String value) {
    set("name", value);
  }

  public String getUuid() {
    // Null falls back to the feature's default value.
    return str("uuid");
  }

  public void setUuid(String value) {
    set("uuid", value);
  }

  public ElementKind getType() {
    return (ElementKind) get("type");
  }

  public void setType(ElementKind value) {
    set("type", value);
  }
}
