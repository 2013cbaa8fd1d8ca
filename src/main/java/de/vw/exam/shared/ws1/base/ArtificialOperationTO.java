package de.vw.exam.shared.ws1.base;

/** An artificial operation. */
public class ArtificialOperationTO extends ModelElementTO {
}
