package de.vw.exam.client.common.ui.viewer;

import org.eclipse.jface.layout.AbstractColumnLayout;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A {@link TableColumnLayout} whose preferred width comes from the column data only, not from the current column
 * widths, so that a table does not widen its dialog each time it is laid out.
 */
public class NotGrowingTableColumnLayout extends TableColumnLayout {

  @Override
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    Point size = super.computeSize(composite, wHint, hHint, flushCache);
    if (wHint == SWT.DEFAULT) {
      Table table = (Table) composite.getChildren()[0];
      int width = 0;
      for (TableColumn column : table.getColumns()) {
        ColumnLayoutData data = (ColumnLayoutData) column.getData(AbstractColumnLayout.LAYOUT_DATA);
        if (data instanceof ColumnPixelData) {
          width += ((ColumnPixelData) data).width;
        } else if (data instanceof ColumnWeightData) {
          width += ((ColumnWeightData) data).minimumWidth;
        }
      }
      size.x = table.computeTrim(0, 0, width, 0).width;
    }
    return size;
  }
}
