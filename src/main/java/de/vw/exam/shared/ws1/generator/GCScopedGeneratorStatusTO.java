/*
 * Status of one generator scope: its name, the per-sub-generator statuses and two change-log
 * counters. The name is a plain string, not the enum, so it is mapped back with
 * GeneratorStatusScope.get, which accepts either the literal ("ModelConfig") or the constant name
 * ("MODEL_CONFIG").
 */
package de.vw.exam.shared.ws1.generator;

import de.vw.exam.shared.ecore.data.ExamEObject;
import org.eclipse.emf.common.util.EList;

/** The generator status of one scope; {@code name} is a GeneratorStatusScope literal. */
public class GCScopedGeneratorStatusTO extends ExamEObject {

  public String getName() {
    return str("name");
  }

  public void setName(String value) {
    set("name", value);
  }

  public EList<GCSubGeneratorStatusTO> getSubGeneratorStatus() {
    return list("subGeneratorStatus");
  }

  public long getNumUnprocessedChangeLogEntries() {
    return lng("numUnprocessedChangeLogEntries");
  }

  public void setNumUnprocessedChangeLogEntries(long value) {
    set("numUnprocessedChangeLogEntries", value);
  }

  public long getNumFailedChangeLogEntries() {
    return lng("numFailedChangeLogEntries");
  }
}
