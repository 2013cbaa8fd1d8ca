package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * Converts a selected object into its model element.
 */
public interface IElementTOAdapter {

  /**
   * @return the model element of the object (for an EXAM project its model's root package), or null
   */
  ModelElementTO adapt(Object element);
}
