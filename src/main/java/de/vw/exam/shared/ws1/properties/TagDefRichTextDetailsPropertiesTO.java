/*
 * Rich-text tag-definition details: the default is an RTF string, the RICH_TEXT form TagValueUtils
 * describes.
 */
package de.vw.exam.shared.ws1.properties;

/** Details of a rich-text tag definition. */
public class TagDefRichTextDetailsPropertiesTO extends TagDefinitionDetailsPropertiesTO {

  public String getDefaultValue() {
    return str("defaultValue");
  }

  public void setDefaultValue(String value) {
    set("defaultValue", value);
  }
}
