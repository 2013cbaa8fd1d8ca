/*
 * Request for creating a tag definition, with the same type, default and per-type lists as
 * TagDefTO. The owning stereotype is given as a string id here, whereas the details properties
 * refer to it as a StereoTO.
 */
package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import org.eclipse.emf.common.util.EList;

/** Creates a tag definition of the stereotype {@code stereotypeId}. */
public class CreateTagDefinitionTO extends CreateElementTO {

  public String getStereotypeId() {
    return str("stereotypeId");
  }

  public void setStereotypeId(String value) {
    set("stereotypeId", value);
  }

  public TagDefType getTagDefType() {
    return (TagDefType) get("tagDefType");
  }

  public void setTagDefType(TagDefType value) {
    set("tagDefType", value);
  }

  /**
   * Kept as a string in the per-type forms TagValueUtils describes, e.g. "true" for a BOOL tag.
   */
  public String getDefaultValue() {
    return str("defaultValue");
  }

  public void setDefaultValue(String value) {
    set("defaultValue", value);
  }

  public EList<ElementKind> getAllowedReferences() {
    return list("allowedReferences");
  }

  public EList<String> getEnumLiterals() {
    return list("enumLiterals");
  }
}
