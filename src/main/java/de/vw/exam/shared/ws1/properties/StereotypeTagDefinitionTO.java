package de.vw.exam.shared.ws1.properties;

/** A tag definition as listed in the stereotype details. */
public class StereotypeTagDefinitionTO extends TagDefTO {
}
