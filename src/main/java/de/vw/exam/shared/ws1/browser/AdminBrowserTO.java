package de.vw.exam.shared.ws1.browser;

import de.vw.exam.shared.ws1.base.AdminObjectTO;

/** An administration object in a browser. */
public class AdminBrowserTO extends AdminObjectTO {
}
