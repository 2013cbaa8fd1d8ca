/*
 * Adds setters for the four inherited-right flags beside AUUserRightTO's own rights; each writes
 * the like-named EMF feature, which fires a notification.
 */
package de.vw.exam.shared.ws1.authorization;

/** Rights of a subject, with the rights it inherits. */
public class AUAssignedRightTO extends AUUserRightTO {

  public void setViewInherited(boolean value) {
    set("viewInherited", value);
  }

  public void setReadInherited(boolean value) {
    set("readInherited", value);
  }

  public void setWriteInherited(boolean value) {
    set("writeInherited", value);
  }

  public void setManageInherited(boolean value) {
    set("manageInherited", value);
  }
}
