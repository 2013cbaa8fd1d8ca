package de.vw.exam.shared.ecore.data;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;

/**
 * EMF proxies for TOs that are built on the client to refer to an existing server object: the proxy URI is
 * {@code exam:/<EClass name>#<id>}, so a receiver that finds {@code eIsProxy()} resolves the object by the id in the
 * fragment instead of taking it as a new object.
 */
public final class ExamProxy {

  private ExamProxy() {
  }

  /** Marks {@code obj} as a proxy of the server object with the same EClass and the id held in its "id" feature. */
  public static void setProxyURI(EObject obj) {
    Object id = obj.eGet(obj.eClass().getEStructuralFeature("id"));
    ((InternalEObject) obj).eSetProxyURI(URI.createURI("exam:/" + obj.eClass().getName() + "#" + id));
  }
}
