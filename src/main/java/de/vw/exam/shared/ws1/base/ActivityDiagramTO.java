package de.vw.exam.shared.ws1.base;

/** An activity diagram. */
public class ActivityDiagramTO extends ModelElementTO {
}
