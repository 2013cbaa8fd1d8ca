/*
 * Boolean tag-definition details hold the default as a boolean, whereas TagDefTO keeps it as the
 * string "true" or "false".
 */
package de.vw.exam.shared.ws1.properties;

/** Details of a boolean tag definition. */
public class TagDefBooleanDetailsPropertiesTO extends TagDefinitionDetailsPropertiesTO {

  public boolean isDefaultValue() {
    return bool("defaultValue");
  }

  public void setDefaultValue(boolean value) {
    set("defaultValue", value);
  }
}
