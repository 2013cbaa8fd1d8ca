package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.NameTO;

/**
 * Renames EXAM objects and answers the rules for moving model elements.
 */
public interface IExamAdapter {

  /**
   * Renames the object (an IProject or a model element on the server).
   *
   * @return whether it was renamed
   */
  boolean rename(Object element, NameTO newName);

  /**
   * @return whether the element may be moved at all
   */
  boolean isMoveable(ModelElementTO element);

  /**
   * @return whether the element may be pasted or moved into the target (an IProject or a model element)
   */
  boolean isPasteableTo(ModelElementTO element, Object target);
}
