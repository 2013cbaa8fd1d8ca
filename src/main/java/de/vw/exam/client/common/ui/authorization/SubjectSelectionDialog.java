/*
 * Builds a resizable dialog with a name and description table of subjects, filled from the
 * subclass's getChoices when the dialog area is created. Pressing OK or double-clicking a row
 * copies the table selection into a list, which subclasses hand out through getSelected after the
 * dialog has closed. The multi flag decides whether the table allows one row or several.
 */
package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.client.common.ui.viewer.NotGrowingTableColumnLayout;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * A dialog that offers users, groups or circles in a table (name, description) to choose from.
 */
abstract class SubjectSelectionDialog extends Dialog {

  private final String title;
  private final boolean multi;
  /**
   * Filled only by okPressed, so it stays empty when the dialog is cancelled.
   */
  private final List<AdminBrowserTO> selected = new ArrayList<>();
  private TableViewer viewer;

  SubjectSelectionDialog(Shell parent, String title, boolean multi) {
    super(parent);
    this.title = title;
    this.multi = multi;
  }

  /**
   * @return the subjects to offer
   */
  protected abstract List<? extends AdminBrowserTO> getChoices();

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(title);
  }

  @Override
  protected boolean isResizable() {
    return true;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    Composite tableComp = new Composite(area, SWT.NONE);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.widthHint = 400;
    data.heightHint = 250;
    tableComp.setLayoutData(data);
    // The weights 5 and 10 give the name column a third of the width and the description two
    // thirds.
    TableColumnLayout layout = new NotGrowingTableColumnLayout();
    tableComp.setLayout(layout);
    Table table = new Table(tableComp, (multi ? SWT.MULTI : SWT.SINGLE) | SWT.BORDER | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    viewer = new TableViewer(table);
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    TableViewerColumn name = new TableViewerColumn(viewer, SWT.NONE);
    name.getColumn().setText("Name");
    name.setLabelProvider(new NameLabelProvider());
    layout.setColumnData(name.getColumn(), new ColumnWeightData(5));
    TableViewerColumn desc = new TableViewerColumn(viewer, SWT.NONE);
    desc.getColumn().setText("Description");
    desc.setLabelProvider(new DescriptionLabelProvider());
    layout.setColumnData(desc.getColumn(), new ColumnWeightData(10));
    // Only the name sorter is activated here; the description sorter is just attached to its
    // column.
    UserSorterFactory.createCircleNameSorter(viewer, name.getColumn()).activate(1);
    UserSorterFactory.createDescriptionSorter(viewer, desc.getColumn());
    // getChoices runs here, so the server queries of the subclasses happen each time the dialog
    // area is built.
    viewer.setInput(getChoices());
    viewer.addDoubleClickListener(e -> okPressed());
    return area;
  }

  @Override
  protected void okPressed() {
    // The selection is read before super.okPressed closes the dialog, because the table is
    // disposed afterwards.
    for (Object o : ((IStructuredSelection) viewer.getSelection()).toList()) {
      selected.add((AdminBrowserTO) o);
    }
    super.okPressed();
  }

  /**
   * @return the subjects chosen when OK was pressed
   */
  protected List<AdminBrowserTO> getSelected() {
    return selected;
  }
}
