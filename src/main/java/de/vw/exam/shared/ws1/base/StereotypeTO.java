package de.vw.exam.shared.ws1.base;

/** A stereotype. */
public class StereotypeTO extends ModelElementTO {
}
