package de.vw.exam.client.common.ui.provider;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Shows a check box (as a box character) in a table cell; a disabled box is drawn grey.
 */
public abstract class CheckboxLabelProvider extends CellLabelProvider {

  protected abstract boolean isChecked(Object element);

  protected boolean isEnabled(Object element) {
    return true;
  }

  /**
   * @return the cell background, null for the default
   */
  protected Color getBackground(Object element) {
    return null;
  }

  @Override
  public void update(ViewerCell cell) {
    Object element = cell.getElement();
    cell.setText(isChecked(element) ? "\u2611" : "\u2610");
    cell.setForeground(isEnabled(element) ? null
        : cell.getControl().getDisplay().getSystemColor(SWT.COLOR_WIDGET_DISABLED_FOREGROUND));
    cell.setBackground(getBackground(element));
  }
}
