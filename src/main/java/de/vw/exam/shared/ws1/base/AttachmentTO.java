package de.vw.exam.shared.ws1.base;

/** An attachment. */
public class AttachmentTO extends ModelElementTO {
}
