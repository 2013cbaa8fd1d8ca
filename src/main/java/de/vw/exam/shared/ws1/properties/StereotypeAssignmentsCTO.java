/*
 * All stereotype assignments of one element, as a PropertiesTO: a writable flag for the whole set,
 * the element kind, and the StereotypeAssignmentTO list, whose entries carry their own writable
 * flags.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import org.eclipse.emf.common.util.EList;

/** The stereotypes assigned to an element of kind {@code type}. */
public class StereotypeAssignmentsCTO extends ObjectTO implements PropertiesTO {

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }

  public ElementKind getType() {
    return (ElementKind) get("type");
  }

  public void setType(ElementKind value) {
    set("type", value);
  }

  /**
   * A stereotype id as a plain string, not a reference to one of the assignments.
   */
  public String getIconStereotypeId() {
    return str("iconStereotypeId");
  }

  public void setIconStereotypeId(String value) {
    set("iconStereotypeId", value);
  }

  public EList<StereotypeAssignmentTO> getAssignedStereotypes() {
    return list("assignedStereotypes");
  }
}
