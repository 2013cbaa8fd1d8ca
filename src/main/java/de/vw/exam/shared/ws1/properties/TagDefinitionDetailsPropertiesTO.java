/*
 * Base of the per-type tag-definition details: the writable flag PropertiesTO requires and the
 * owning stereotype as a StereoTO. The Boolean, Enum, References and RichText subclasses add the
 * type-specific default or lists.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** The details of a tag definition of {@code stereotype}. */
public class TagDefinitionDetailsPropertiesTO extends ObjectTO implements PropertiesTO {

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }

  public StereoTO getStereotype() {
    return (StereoTO) get("stereotype");
  }

  public void setStereotype(StereoTO value) {
    set("stereotype", value);
  }
}
