package de.vw.exam.shared.ws1.browser;

/** A user; {@code userId} is the login name. */
public class UserBrowserTO extends AdminBrowserTO {

  public String getUserId() {
    return str("userId");
  }

  public void setUserId(String value) {
    set("userId", value);
  }
}
