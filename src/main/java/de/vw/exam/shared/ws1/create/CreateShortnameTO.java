package de.vw.exam.shared.ws1.create;

/** Creates a short name. */
public class CreateShortnameTO extends CreateElementTO {
}
