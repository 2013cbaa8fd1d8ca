package de.vw.exam.client.common.properties.swt;

import de.vw.exam.client.common.properties.pages.AbstractElementListPropertySection;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Button;

/**
 * The table of a list section with its remove button: the button is enabled while the list may be edited and the
 * selection may be removed.
 */
public class ElementTableViewer {

  private final AbstractElementListPropertySection<?> section;
  private final TableViewer viewer;
  private Button deleteButton;
  private DeletingSelectionAdapter deleter;
  private boolean enabled = true;

  public ElementTableViewer(AbstractElementListPropertySection<?> section, TableViewer viewer) {
    this.section = section;
    this.viewer = viewer;
    viewer.addSelectionChangedListener(e -> updateDeleteButton());
  }

  /** Makes the button remove the selection through the adapter. */
  public void setDeleteButton(Button button, DeletingSelectionAdapter adapter) {
    deleteButton = button;
    deleter = adapter;
    button.addSelectionListener(adapter);
    updateDeleteButton();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    updateDeleteButton();
  }

  /** Shows the list. */
  public void setList(List<?> list) {
    viewer.setInput(list);
    updateDeleteButton();
  }

  public TableViewer getViewer() {
    return viewer;
  }

  private void updateDeleteButton() {
    if (deleteButton != null && !deleteButton.isDisposed()) {
      deleteButton.setEnabled(enabled && section.isListChangeable()
          && deleter.canDelete(viewer.getStructuredSelection().toArray()));
    }
  }
}
