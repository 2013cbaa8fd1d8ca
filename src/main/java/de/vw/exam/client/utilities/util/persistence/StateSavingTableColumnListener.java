package de.vw.exam.client.utilities.util.persistence;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Listener for a table column that stores the column's width and the table's column order when the user changes them.
 */
public class StateSavingTableColumnListener implements ControlListener {

  private final DialogSettingsPersistenceContext context;
  private final String widthKey;
  private final String columnOrderKey;

  /**
   * @param context where to store
   * @param widthKey key of the column width
   * @param columnOrderKey key of the table's column order
   */
  public StateSavingTableColumnListener(DialogSettingsPersistenceContext context, String widthKey,
      String columnOrderKey) {
    this.context = context;
    this.widthKey = widthKey;
    this.columnOrderKey = columnOrderKey;
  }

  @Override
  public void controlResized(ControlEvent e) {
    context.storeInt(widthKey, ((TableColumn) e.widget).getWidth());
  }

  @Override
  public void controlMoved(ControlEvent e) {
    context.storeIntArray(columnOrderKey, ((TableColumn) e.widget).getParent().getColumnOrder());
  }
}
