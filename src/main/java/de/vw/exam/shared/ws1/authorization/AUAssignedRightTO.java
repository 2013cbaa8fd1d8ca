package de.vw.exam.shared.ws1.authorization;

/** Rights of a subject, with the rights it inherits. */
public class AUAssignedRightTO extends AUUserRightTO {

  public boolean isViewInherited() {
    return bool("viewInherited");
  }

  public void setViewInherited(boolean value) {
    set("viewInherited", value);
  }

  public boolean isReadInherited() {
    return bool("readInherited");
  }

  public void setReadInherited(boolean value) {
    set("readInherited", value);
  }

  public boolean isWriteInherited() {
    return bool("writeInherited");
  }

  public void setWriteInherited(boolean value) {
    set("writeInherited", value);
  }

  public boolean isManageInherited() {
    return bool("manageInherited");
  }

  public void setManageInherited(boolean value) {
    set("manageInherited", value);
  }
}
