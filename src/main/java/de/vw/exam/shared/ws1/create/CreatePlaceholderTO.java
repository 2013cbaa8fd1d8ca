package de.vw.exam.shared.ws1.create;

/** Creates a placeholder. */
public class CreatePlaceholderTO extends CreateElementTO {
}
