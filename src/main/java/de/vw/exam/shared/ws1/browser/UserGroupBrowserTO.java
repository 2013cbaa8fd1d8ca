package de.vw.exam.shared.ws1.browser;

/** A user group. */
public class UserGroupBrowserTO extends AdminBrowserTO {
}
