package de.vw.exam.shared.ws1.composition;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** A composed call in a composition; {@code id} is the id of the element it shows. */
public class CPComposedCallTO extends ObjectTO {
}
