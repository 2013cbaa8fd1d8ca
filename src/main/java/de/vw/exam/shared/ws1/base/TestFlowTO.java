package de.vw.exam.shared.ws1.base;

/** A test flow. */
public class TestFlowTO extends ModelElementTO {
}
