package de.vw.exam.shared.ws1.base;

/** An argument. */
public class ArgumentTO extends ModelElementTO {
}
