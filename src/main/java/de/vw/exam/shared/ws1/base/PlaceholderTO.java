package de.vw.exam.shared.ws1.base;

/** A placeholder. */
public class PlaceholderTO extends ModelElementTO {
}
