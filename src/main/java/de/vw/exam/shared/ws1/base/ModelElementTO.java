package de.vw.exam.shared.ws1.base;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;

/** A model element. */
public class ModelElementTO extends BrowserElementTO {
}
