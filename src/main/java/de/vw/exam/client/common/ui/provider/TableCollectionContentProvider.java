package de.vw.exam.client.common.ui.provider;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider for a table whose input is a collection; a null input has no rows.
 */
public class TableCollectionContentProvider implements IStructuredContentProvider {

  @Override
  public Object[] getElements(Object inputElement) {
    return inputElement instanceof Collection ? ((Collection<?>) inputElement).toArray() : new Object[0];
  }
}
