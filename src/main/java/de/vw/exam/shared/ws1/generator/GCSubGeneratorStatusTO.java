package de.vw.exam.shared.ws1.generator;

import de.vw.exam.shared.ecore.data.ExamEObject;
import de.vw.exam.shared.ws1.basetypes.RebuildAllState;

/** The status of one sub-generator; numbers are -1 and the state null when unknown. */
public class GCSubGeneratorStatusTO extends ExamEObject {

  public String getSubGeneratorId() {
    return str("subGeneratorId");
  }

  public void setSubGeneratorId(String value) {
    set("subGeneratorId", value);
  }

  public String getSubGeneratorName() {
    return str("subGeneratorName");
  }

  public void setSubGeneratorName(String value) {
    set("subGeneratorName", value);
  }

  public long getNumUnprocessedMissions() {
    return lng("numUnprocessedMissions");
  }

  public void setNumUnprocessedMissions(long value) {
    set("numUnprocessedMissions", value);
  }

  public long getNumFailedMissions() {
    return lng("numFailedMissions");
  }

  public void setNumFailedMissions(long value) {
    set("numFailedMissions", value);
  }

  public long getNumPendingRebuildAllTasks() {
    return lng("numPendingRebuildAllTasks");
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
