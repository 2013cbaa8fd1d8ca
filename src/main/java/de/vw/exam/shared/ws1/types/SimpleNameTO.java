package de.vw.exam.shared.ws1.types;

/** A plain name without references. */
public class SimpleNameTO extends NameTO {
}
