package de.vw.exam.shared.ws1.create;

/** Creates a package. */
public class CreatePackageTO extends CreateElementTO {
}
