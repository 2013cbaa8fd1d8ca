package de.vw.exam.shared.ws1.browser;

/** A user circle. */
public class UserCircleBrowserTO extends AdminBrowserTO {
}
