package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ecore.data.ExamEObject;
import org.eclipse.emf.common.util.EList;

/** A text whose references are expanded into fragments. */
public class ExpandedReferencingStringTO extends ExamEObject {

  public EList<FragmentTO> getFragments() {
    return list("fragments");
  }
}
