package de.vw.exam.shared.ws1.testcampaign;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** A called suite in a test campaign; {@code id} is the id of the element it shows. */
public class TPCalledSuiteTO extends ObjectTO {
}
