package de.vw.exam.shared.ws1.testgroup;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** An execution element of a test group; {@code id} is the id of the element it shows. */
public class TGExecutionElementTO extends ObjectTO {
}
