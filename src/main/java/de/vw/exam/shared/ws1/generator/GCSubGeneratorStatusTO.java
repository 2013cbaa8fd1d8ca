/*
 * Status of one sub-generator, written through the setters here and read as EMF attributes:
 * GeneratorPackage.Literals looks up the same attribute names ("subGeneratorId", "rebuildAllState"
 * and the others) for databinding. The key strings here and the names in Literals denote the same
 * attributes, so they must be changed together.
 */
package de.vw.exam.shared.ws1.generator;

import de.vw.exam.shared.ecore.data.ExamEObject;
import de.vw.exam.shared.ws1.basetypes.RebuildAllState;

/** The status of one sub-generator; numbers are -1 and the state null when unknown. */
public class GCSubGeneratorStatusTO extends ExamEObject {

  public void setSubGeneratorId(String value) {
    set("subGeneratorId", value);
  }

  public void setSubGeneratorName(String value) {
    set("subGeneratorName", value);
  }

  public void setNumUnprocessedMissions(long value) {
    set("numUnprocessedMissions", value);
  }

  public void setNumPendingRebuildAllTasks(long value) {
    set("numPendingRebuildAllTasks", value);
  }

  public RebuildAllState getRebuildAllState() {
    return (RebuildAllState) get("rebuildAllState");
  }

  public void setRebuildAllState(RebuildAllState value) {
    set("rebuildAllState", value);
  }
}
