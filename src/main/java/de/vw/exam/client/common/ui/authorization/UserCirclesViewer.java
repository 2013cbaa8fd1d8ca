/*
 * Shows one row per AUUserRightTO, with a name column and one check-box column for each AuthRight
 * constant, and a column of buttons beside it. Each check box reads and writes its row through the
 * get and set switches. An edit changes the row, redraws it and then reports the change through
 * IRightsAccess.rightChanged. The constructor builds the table and both buttons. Callers then
 * attach button listeners and supply rows through setInput, and call refresh after they change
 * that collection.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.client.common.ui.provider.CheckboxLabelProvider;
import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * A table of the rights (view, read, write, manage) of users, groups and circles, one {@link AUUserRightTO} a row,
 * with Add and Remove buttons beside it. It takes two columns of its parent's grid. The rights can be toggled by a
 * click if the {@link IRightsAccess} allows writing.
 */
public class UserCirclesViewer {

  /**
   * Asked on every label update and edit attempt, so the check boxes follow the current canWrite
   * answer whenever the table is redrawn.
   */
  private final IRightsAccess access;
  private final TableViewer viewer;
  private Button addButton;
  private Button removeButton;

  /**
   * @param settings the dialog settings of the page that shows the viewer
   */
  public UserCirclesViewer(Composite parent, IDialogSettings settings, IRightsAccess access) {
    this.access = access;
    // TableColumnLayout sizes columns only when it is the layout of the table's own parent, so the
    // table gets a composite of its own inside the caller's grid.
    Composite tableComp = new Composite(parent, SWT.NONE);
    tableComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    TableColumnLayout layout = new NotGrowingTableColumnLayout();
    tableComp.setLayout(layout);
    Table table = new Table(tableComp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    viewer = new TableViewer(table);
    viewer.setContentProvider(ArrayContentProvider.getInstance());

    TableViewerColumn name = new TableViewerColumn(viewer, SWT.NONE);
    name.getColumn().setText("Name");
    name.setLabelProvider(new NameLabelProvider());
    // Weight 10 with a minimum of 120 pixels; the right columns have fixed widths, so the name
    // column takes whatever width is left.
    layout.setColumnData(name.getColumn(), new ColumnWeightData(10, 120));
    // Sorts rows by the text NameLabelProvider gives, case-insensitively, as built in
    // UserSorterFactory.
    UserSorterFactory.createCircleNameSorter(viewer, name.getColumn()).activate(1);
    // Adds one column per constant, in declaration order. The get and set switches treat every
    // constant other than VIEW, READ and WRITE as manage.
    for (AuthRight right : AuthRight.values()) {
      createRightColumn(right, layout);
    }

    Composite buttons = new Composite(parent, SWT.NONE);
    GridLayout buttonLayout = new GridLayout();
    // No vertical margin, so the first button starts level with the top of the table.
    buttonLayout.marginHeight = 0;
    buttons.setLayout(buttonLayout);
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    createButtons(buttons);
  }

  private void createRightColumn(AuthRight right, TableColumnLayout layout) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.CENTER);
    String text = right.name();
    // Header from the constant name: WRITE becomes "W" + "rite" = "Write".
    column.getColumn().setText(text.charAt(0) + text.substring(1).toLowerCase());
    // The cell shows the row's flag for this right and is greyed out while access does not allow
    // writing.
    column.setLabelProvider(new CheckboxLabelProvider() {
      @Override
      protected boolean isChecked(Object element) {
        return get((AUUserRightTO) element, right);
      }

      @Override
      protected boolean isEnabled(Object element) {
        return access.canWrite();
      }
    });
    column.setEditingSupport(new EditingSupport(viewer) {
      // One editor per column, shared by all of its rows.
      private final CellEditor editor = new CheckboxCellEditor(viewer.getTable());

      @Override
      protected boolean canEdit(Object element) {
        return access.canWrite();
      }

      @Override
      protected CellEditor getCellEditor(Object element) {
        return editor;
      }

      @Override
      protected Object getValue(Object element) {
        return get((AUUserRightTO) element, right);
      }

      @Override
      protected void setValue(Object element, Object value) {
        AUUserRightTO row = (AUUserRightTO) element;
        // CheckboxCellEditor delivers a Boolean, which is unboxed here.
        boolean on = (Boolean) value;
        set(row, right, on);
        // A null property list updates every label of the row, so the new check state is drawn at
        // once.
        viewer.update(row, null);
        // Called after the row already holds the new value, so the listener sees the changed
        // state.
        access.rightChanged(row, right, on);
      }
    });
    // Every right column is a fixed 70 pixels wide.
    layout.setColumnData(column.getColumn(), new ColumnPixelData(70));
  }

  /**
   * Creates the buttons beside the table: Add and Remove (they do nothing until listeners are added).
   *
   * @param parent the composite of the buttons, one column
   */
  protected void createButtons(Composite parent) {
    // Runs inside the constructor, so the buttons exist before any add...SelectionListener call.
    addButton = new Button(parent, SWT.PUSH);
    addButton.setText("Add...");
    addButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    removeButton = new Button(parent, SWT.PUSH);
    removeButton.setText("Remove");
    removeButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
  }

  public void addAddSelectionListener(SelectionListener listener) {
    // Listeners attach to the button built in createButtons.
    addButton.addSelectionListener(listener);
  }

  public void addRemoveSelectionListener(SelectionListener listener) {
    removeButton.addSelectionListener(listener);
  }

  public TableViewer getViewer() {
    return viewer;
  }

  /**
   * @param rights the rows; the viewer shows the collection itself, so {@link #refresh()} shows its later changes
   */
  public void setInput(Collection<AUUserRightTO> rights) {
    viewer.setInput(rights);
  }

  public void refresh() {
    viewer.refresh();
  }

  /**
   * Reads the flag for a right; the default branch covers MANAGE and any other constant.
   */
  private static boolean get(AUUserRightTO row, AuthRight right) {
    switch (right) {
      case VIEW:
        return row.isView();
      case READ:
        return row.isRead();
      case WRITE:
        return row.isWrite();
      default:
        return row.isManage();
    }
  }

  /**
   * Writes the flag for a right, with the same mapping as get.
   */
  private static void set(AUUserRightTO row, AuthRight right, boolean value) {
    switch (right) {
      case VIEW:
        row.setView(value);
        break;
      case READ:
        row.setRead(value);
        break;
      case WRITE:
        row.setWrite(value);
        break;
      default:
        row.setManage(value);
    }
  }
}
