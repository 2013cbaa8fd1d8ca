/*
 * Package details shown as properties: the PropertiesTO writable flag plus a syncId string; the id
 * PropertiesTO asks for comes from ObjectTO.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** The details of a package. */
public class PackageDetailsPropertiesTO extends ObjectTO implements PropertiesTO {

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }

  public String getSyncId() {
    return str("syncId");
  }

  public void setSyncId(String value) {
    set("syncId", value);
  }
}
