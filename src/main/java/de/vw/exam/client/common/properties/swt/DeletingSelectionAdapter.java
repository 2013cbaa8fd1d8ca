package de.vw.exam.client.common.properties.swt;

import de.vw.exam.client.common.properties.pages.AbstractElementListPropertySection;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The action of a "Remove" button of a list section: removes the elements selected in the viewer, if they may be
 * removed.
 */
public abstract class DeletingSelectionAdapter extends SelectionAdapter {

  private final StructuredViewer viewer;
  private final AbstractElementListPropertySection<?> section;

  public DeletingSelectionAdapter(StructuredViewer viewer, AbstractElementListPropertySection<?> section) {
    this.viewer = viewer;
    this.section = section;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    Object[] selected = viewer.getStructuredSelection().toArray();
    if (canDelete(selected)) {
      deleteSelected(selected);
      notifyDeleted(selected);
    }
  }

  /** Removes the elements from the section's properties (and saves them). */
  public abstract void deleteSelected(Object[] selected);

  /** True if something is selected and the section's list may be changed. */
  public boolean canDelete(Object[] selected) {
    return selected.length > 0 && section.isListChangeable() && !section.isReadOnly();
  }

  /** Called after the elements were removed; does nothing by default. */
  protected void notifyDeleted(Object[] selected) {
    // nothing
  }
}
