package de.vw.exam.shared.ws1.properties;

import org.eclipse.emf.ecore.EObject;

/** A properties TO: the properties of the element {@code id}, which the user may change if it is writable. */
public interface PropertiesTO extends EObject {

  String getId();

  boolean isWritable();

  void setWritable(boolean writable);
}
