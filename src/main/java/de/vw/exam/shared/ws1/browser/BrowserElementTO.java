/*
 * Carries what a browser tree needs to show an element: its kind, short and full name as NameTO
 * objects, a visible flag and an icon stereotype id, each stored in the like-named EMF feature.
 */
package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.NameTO;

/** An element as shown in a browser tree; {@code iconStereotypeId} is the stereotype whose icon it shows ("" for none). */
public class BrowserElementTO extends ObjectTO {

  public ElementKind getType() {
    return (ElementKind) get("type");
  }

  public void setType(ElementKind value) {
    set("type", value);
  }

  public NameTO getName() {
    return (NameTO) get("name");
  }

  public void setName(NameTO value) {
    set("name", value);
  }

  public NameTO getFullname() {
    return (NameTO) get("fullname");
  }

  public void setFullname(NameTO value) {
    set("fullname", value);
  }

  public boolean isVisible() {
    // Reads false when the feature is null.
    return bool("visible");
  }

  public void setVisible(boolean value) {
    set("visible", value);
  }

  public String getIconStereotypeId() {
    // Falls back to the feature's default value when null.
    return str("iconStereotypeId");
  }

  public void setIconStereotypeId(String value) {
    set("iconStereotypeId", value);
  }
}
