/*
 * Description properties of an element: three independent text attributes, description,
 * beschreibung and history, behind the one writable flag PropertiesTO requires. Each is set on its
 * own; none is derived from another.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** The description texts (RTF) of an element. */
public class DescriptionPropertiesTO extends ObjectTO implements PropertiesTO {

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }

  public String getDescription() {
    return str("description");
  }

  public void setDescription(String value) {
    set("description", value);
  }

  public String getBeschreibung() {
    return str("beschreibung");
  }

  public void setBeschreibung(String value) {
    set("beschreibung", value);
  }

  public String getHistory() {
    return str("history");
  }

  public void setHistory(String value) {
    set("history", value);
  }
}
