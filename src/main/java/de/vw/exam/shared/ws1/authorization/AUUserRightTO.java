/*
 * Holds a subject together with four independent right flags (view, read, write and manage); every
 * accessor goes through the like-named EMF feature, so each setter fires a notification.
 */
package de.vw.exam.shared.ws1.authorization;

import de.vw.exam.shared.ecore.data.ExamEObject;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

/** The rights of a subject on a model domain. */
public class AUUserRightTO extends ExamEObject {

  public AdminBrowserTO getSubject() {
    return (AdminBrowserTO) get("subject");
  }

  public void setSubject(AdminBrowserTO value) {
    set("subject", value);
  }

  public boolean isView() {
    // Each flag getter reads false when its feature is null, so an unset right counts as not
    // granted.
    return bool("view");
  }

  public void setView(boolean value) {
    set("view", value);
  }

  public boolean isRead() {
    return bool("read");
  }

  public void setRead(boolean value) {
    set("read", value);
  }

  public boolean isWrite() {
    return bool("write");
  }

  public void setWrite(boolean value) {
    set("write", value);
  }

  public boolean isManage() {
    return bool("manage");
  }

  public void setManage(boolean value) {
    set("manage", value);
  }
}
