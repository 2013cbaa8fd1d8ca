package de.vw.exam.shared.ws1.anyeditor;

import de.vw.exam.shared.ecore.data.ExamEObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** An object loaded with the elements it contains or refers to. */
public class RefContextTO extends ExamEObject {

  public EObject getContextResident() {
    return (EObject) get("contextResident");
  }

  public void setContextResident(EObject value) {
    set("contextResident", value);
  }

  public EList<EObject> getContainedElementsPool() {
    return list("containedElementsPool");
  }
}
