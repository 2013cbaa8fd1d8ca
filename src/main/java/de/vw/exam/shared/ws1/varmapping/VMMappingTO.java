package de.vw.exam.shared.ws1.varmapping;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** A mapping in a variable mapping; {@code id} is the id of the element it shows. */
public class VMMappingTO extends ObjectTO {
}
