package de.vw.exam.client.common.editor;

import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.properties.PropertiesTO;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.part.EditorPart;

/**
 * Base of the EXAM model editors; here only its helper for the lock state that a save returns.
 */
public abstract class AbstractExamEditor extends EditorPart {

  /** Takes the writability that the server returned for a saved object into its properties TO. */
  public static void updateLockingStatus(EObject props, LockedObjectTO locked) {
    if (props instanceof PropertiesTO && locked != null) {
      ((PropertiesTO) props).setWritable(locked.isWritable());
    }
  }
}
