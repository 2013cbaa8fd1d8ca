package de.vw.exam.client.common.ui.controls;

import java.util.Arrays;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * A dialog that shows elements in a list with check boxes; its result is the checked elements.
 */
public class CheckboxListSelectionDialog extends SelectionDialog {

  private final Object[] elements;

  private final ILabelProvider labelProvider;

  private CheckboxTableViewer viewer;

  /**
   * @param parent the parent shell
   * @param title the dialog title
   * @param elements the elements to choose from
   * @param initialSelection the elements checked at the start
   * @param labelProvider the labels and images of the elements
   */
  public CheckboxListSelectionDialog(Shell parent, String title, Object[] elements,
      Object[] initialSelection, ILabelProvider labelProvider) {
    super(parent);
    setTitle(title);
    this.elements = elements;
    this.labelProvider = labelProvider;
    setInitialSelections(initialSelection);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    createMessageArea(area);
    viewer = CheckboxTableViewer.newCheckList(area, SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.heightHint = 300;
    data.widthHint = 400;
    viewer.getTable().setLayoutData(data);
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    viewer.setLabelProvider(labelProvider);
    viewer.setInput(elements);
    viewer.setCheckedElements(Arrays.stream(elements)
        .filter(e -> getInitialElementSelections().contains(e)).toArray());
    return area;
  }

  @Override
  protected void okPressed() {
    setResult(Arrays.asList(viewer.getCheckedElements()));
    super.okPressed();
  }

  /**
   * @return the viewer of the list, once the dialog is open
   */
  public CheckboxTableViewer getViewer() {
    return viewer;
  }
}
