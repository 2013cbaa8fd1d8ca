/*
 * Reads and writes the tagDefType feature, which holds one TagDefType literal giving the value
 * type of the tag.
 */
package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.basetypes.TagDefType;

/** A tag definition of a stereotype. */
public class TagDefinitionTO extends ModelElementTO {

  public TagDefType getTagDefType() {
    return (TagDefType) get("tagDefType");
  }

  public void setTagDefType(TagDefType value) {
    set("tagDefType", value);
  }
}
