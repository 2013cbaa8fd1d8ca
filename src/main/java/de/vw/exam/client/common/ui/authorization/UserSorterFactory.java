package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.client.common.ui.viewer.TableColumnSorter;

import java.util.Comparator;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Column sorters for tables of users, groups and circles (or of their rights).
 */
public final class UserSorterFactory {

  private UserSorterFactory() {
  }

  /**
   * @return a sorter by name, case-insensitive
   */
  public static TableColumnSorter createCircleNameSorter(TableViewer viewer, TableColumn column) {
    return create(viewer, column, new NameLabelProvider());
  }

  /**
   * @return a sorter by description, case-insensitive
   */
  public static TableColumnSorter createDescriptionSorter(TableViewer viewer, TableColumn column) {
    return create(viewer, column, new DescriptionLabelProvider());
  }

  private static TableColumnSorter create(TableViewer viewer, TableColumn column, ColumnLabelProvider text) {
    return new TableColumnSorter(viewer, column,
        Comparator.comparing(text::getText, String.CASE_INSENSITIVE_ORDER));
  }
}
