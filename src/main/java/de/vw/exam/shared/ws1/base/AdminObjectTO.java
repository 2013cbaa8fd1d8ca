/*
 * Gives an administration object its kind, name and description, each kept in the EMF feature of
 * that name.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/** An administration object: user, user group or user circle. */
public class AdminObjectTO extends ObjectTO {

  public ElementKind getType() {
    return (ElementKind) get("type");
  }

  public void setType(ElementKind value) {
    set("type", value);
  }

  public String getName() {
    // A null name yields the feature's default value instead of null.
    return str("name");
  }

  public void setName(String value) {
    set("name", value);
  }

  public String getDescription() {
    return str("description");
  }

  public void setDescription(String value) {
    set("description", value);
  }
}
