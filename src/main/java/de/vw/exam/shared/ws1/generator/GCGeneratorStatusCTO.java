/*
 * Top of the generator status tree: each listed GCScopedGeneratorStatusTO names one scope and
 * holds the statuses of its sub-generators.
 */
package de.vw.exam.shared.ws1.generator;

import de.vw.exam.shared.ecore.data.ExamEObject;
import org.eclipse.emf.common.util.EList;

/** The generator status of all scopes. */
public class GCGeneratorStatusCTO extends ExamEObject {

  public EList<GCScopedGeneratorStatusTO> getScopedGeneratorStatus() {
    return list("scopedGeneratorStatus");
  }
}
