package de.vw.exam.client.common.ui.dialog;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Tree dialog that chooses the destination of a move, with the option to keep the model id of the moved
 * element.
 */
public class MoveElementWithIdRetentionDialog extends ElementTreeSelectionDialog {

  private final boolean enableRetentionCheckbox;

  private boolean modelIdRetained;

  /**
   * @param enableRetentionCheckbox whether the "retain model ID" option can be chosen (the element has an id)
   * @param settingsKey the dialog settings key of the dialog's size
   */
  public MoveElementWithIdRetentionDialog(Shell parent, ILabelProvider labelProvider,
      ITreeContentProvider contentProvider, boolean enableRetentionCheckbox, String settingsKey) {
    super(parent, labelProvider, contentProvider, settingsKey);
    this.enableRetentionCheckbox = enableRetentionCheckbox;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    Button retain = new Button(area, SWT.CHECK);
    retain.setText("Retain model ID");
    retain.setEnabled(enableRetentionCheckbox);
    retain.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        modelIdRetained = retain.getSelection();
      }
    });
    return area;
  }

  /** Returns whether the user chose to keep the model id of the moved element. */
  public boolean isModelIdRetained() {
    return modelIdRetained;
  }
}
