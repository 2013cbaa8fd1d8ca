package de.vw.exam.client.common.ui.viewer;

import java.util.Comparator;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorts a table viewer by one column. Clicking the column header makes it the sort column, or reverses the direction
 * if it already is.
 */
public class TableColumnSorter extends ViewerComparator {

  private final TableViewer viewer;
  private final TableColumn column;
  private final Comparator<Object> order;
  private int direction = 1;

  /**
   * @param order the ascending order of the rows
   */
  public TableColumnSorter(TableViewer viewer, TableColumn column, Comparator<Object> order) {
    this.viewer = viewer;
    this.column = column;
    this.order = order;
    column.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        activate(viewer.getComparator() == TableColumnSorter.this ? -direction : 1);
      }
    });
  }

  /**
   * Makes this column the sort column.
   *
   * @param dir 1 (or more) for ascending, less than 1 for descending
   */
  public void activate(int dir) {
    direction = dir > 0 ? 1 : -1;
    viewer.getTable().setSortColumn(column);
    viewer.getTable().setSortDirection(direction > 0 ? SWT.UP : SWT.DOWN);
    if (viewer.getComparator() == this) {
      viewer.refresh();
    } else {
      viewer.setComparator(this);
    }
  }

  @Override
  public int compare(Viewer v, Object e1, Object e2) {
    return direction * order.compare(e1, e2);
  }
}
