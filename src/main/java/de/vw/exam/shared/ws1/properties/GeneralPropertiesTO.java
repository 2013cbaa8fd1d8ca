/*
 * General properties of an element: ModelElementTO, which supplies the id PropertiesTO asks for,
 * plus the writable flag and audit, lock, confidentiality and deprecation data. All values are
 * stored and read by key, with no checks between them.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.Confidentiality;
import java.util.Date;

/** The general properties of an element. */
public class GeneralPropertiesTO extends ModelElementTO implements PropertiesTO {

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }

  public Date getLastWriteDate() {
    return (Date) get("lastWriteDate");
  }

  public void setLastWriteDate(Date value) {
    set("lastWriteDate", value);
  }

  public String getLastWriteBy() {
    return str("lastWriteBy");
  }

  public void setLastWriteBy(String value) {
    set("lastWriteBy", value);
  }

  public String getUuid() {
    return str("uuid");
  }

  public void setUuid(String value) {
    set("uuid", value);
  }

  public Confidentiality getConfidentiality() {
    return (Confidentiality) get("confidentiality");
  }

  public void setConfidentiality(Confidentiality value) {
    set("confidentiality", value);
  }

  /**
   * Lock state is kept apart from writable: locked and lockedBy are separate attributes, and
   * neither setter changes the writable flag.
   */
  public boolean isLocked() {
    return bool("locked");
  }

  public void setLocked(boolean value) {
    set("locked", value);
  }

  public String getLockedBy() {
    return str("lockedBy");
  }

  public void setLockedBy(String value) {
    set("lockedBy", value);
  }

  /**
   * Has no setter in this class, unlike the other flags.
   */
  public boolean isGeneric() {
    return bool("generic");
  }

  public boolean isDeprecated() {
    return bool("deprecated");
  }

  public void setDeprecated(boolean value) {
    set("deprecated", value);
  }

  /**
   * Stored independently of the deprecated flag, so it can be set while that flag is false.
   */
  public String getReplacementText() {
    return str("replacementText");
  }

  public void setReplacementText(String value) {
    set("replacementText", value);
  }
}
