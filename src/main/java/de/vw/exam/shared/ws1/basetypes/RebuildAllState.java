package de.vw.exam.shared.ws1.basetypes;

import de.vw.exam.shared.ecore.data.ExamEnum;

/** The state of a generator's rebuild-all task. */
public enum RebuildAllState implements ExamEnum {
  NOT_REQUIRED, REQUIRED, ENQUEUED, PROCESSING, RESTARTING, ABORTING;
}
