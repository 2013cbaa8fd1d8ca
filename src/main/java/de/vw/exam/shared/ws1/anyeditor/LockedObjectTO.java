/*
 * Typed accessors over the features locked, lockedBy and writable; each call reads or writes the
 * EMF feature of that name.
 */
package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** The lock state of a saved object. */
public class LockedObjectTO extends ObjectTO {

  public boolean isLocked() {
    // An unset (null) feature reads as false.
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

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }
}
