package de.vw.exam.shared.ws1.base;

/** A package. */
public class PackageTO extends ModelElementTO {
}
