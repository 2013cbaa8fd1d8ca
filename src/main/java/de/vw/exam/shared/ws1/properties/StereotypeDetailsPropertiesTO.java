/*
 * Stereotype details as properties. The appearance sits in a nested StereotypeViewDataTO, while
 * CreateStereotypeTO carries the same fields flat; applicableTo lists element kinds in both.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;
import org.eclipse.emf.common.util.EList;

/** The details of a stereotype. */
public class StereotypeDetailsPropertiesTO extends ObjectTO implements PropertiesTO {

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }

  public StereotypeViewDataTO getViewData() {
    return (StereotypeViewDataTO) get("viewData");
  }

  public void setViewData(StereotypeViewDataTO value) {
    set("viewData", value);
  }

  public EList<ElementKind> getApplicableTo() {
    return list("applicableTo");
  }

  /**
   * A flag of the stereotype itself, set independently of writable, which says whether these
   * properties may be edited.
   */
  public boolean isSystemStereotype() {
    return bool("systemStereotype");
  }

  public void setSystemStereotype(boolean value) {
    set("systemStereotype", value);
  }

  public EList<StereotypeTagDefinitionTO> getTagDefinitions() {
    return list("tagDefinitions");
  }
}
