package de.vw.exam.shared.ws1.evtmapping;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** A mapped event in an event mapping; {@code id} is the id of the element it shows. */
public class EMMappedEventTO extends ObjectTO {
}
