package de.vw.exam.shared.ecore.data;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Reflective base of every EXAM transfer object (TO). A TO is an EObject of its EClass; its typed getters and
 * setters go through the EClass's features by name, so notifications, {@code EcoreUtil.copy} and EMF databinding
 * work without generated code. Instances are made by the package factories ({@code XxxMeta.FACTORY}), which set
 * the EClass.
 */
public class ExamEObject extends DynamicEObjectImpl {

  /** The value of the feature {@code name}. */
  protected Object get(String name) {
    return eGet(feature(name));
  }

  /** Sets the feature {@code name}; fires a notification. */
  protected void set(String name, Object value) {
    eSet(feature(name), value);
  }

  /** The string value of the feature {@code name}; its default ("" unless nullable) when it is null. */
  protected String str(String name) {
    String s = (String) get(name);
    return s == null ? (String) feature(name).getDefaultValue() : s;
  }

  protected boolean bool(String name) {
    return Boolean.TRUE.equals(get(name));
  }

  protected int integer(String name) {
    return ((Number) get(name)).intValue();
  }

  protected long lng(String name) {
    return ((Number) get(name)).longValue();
  }

  /** The list value of the many-valued feature {@code name}. */
  @SuppressWarnings("unchecked")
  protected <T> EList<T> list(String name) {
    return (EList<T>) get(name);
  }

  private EStructuralFeature feature(String name) {
    EStructuralFeature f = eClass().getEStructuralFeature(name);
    if (f == null) {
      throw new IllegalArgumentException(eClass().getName() + " has no feature " + name);
    }
    return f;
  }
}
