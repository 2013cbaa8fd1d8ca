package de.vw.exam.client.application.core.dialogs;

import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.PlaceholderNameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog to enter a new name. A read-only text with the old name is provided for
 * reference.
 * 
 */
public class RenameDialog extends InputDialog {

  private Text readOnlyText;

  /**
   * Instantiates a new rename dialog.
   * 
   * @param parentShell
   *          the parent shell
   * @param dialogTitle
   *          the dialog title
   * @param oldName
   *          name used to initialize the input text field
   * @param validator
   *          if not null, every input text is validated
   */
  public RenameDialog(final Shell parentShell, final String dialogTitle,
      final NameTO oldName, final IInputValidator validator) {
    // InputDialog's own text field shows the old name under "Current name:". The new name is
    // edited in renameText. A null oldName fails here.
    super(parentShell, dialogTitle, "Current name:", oldName.getDisplayText(), validator);

    this.oldName = oldName;
  }

  /** The rename text. */
  protected TypedIdStyledText renameText;

  /** The label. */
  protected Label label;

  /** The old name. */
  protected NameTO oldName;

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite
   * )
   */
  @Override
  protected Control createDialogArea(final Composite parent) {

    Composite composite = (Composite) super.createDialogArea(parent);

    // Returns InputDialog's own field, made read-only so that only renameText can be edited.
    readOnlyText = super.getText();

    // prefetch the read only text field belonging to the dialog
    readOnlyText.setEditable(false);

    label = new Label(composite, SWT.WRAP);
    label.setText("New name:");
    GridData data =
        new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL);
    label.setLayoutData(data);
    label.setFont(composite.getFont());

    renameText = new TypedIdStyledText(composite, SWT.SINGLE | SWT.BORDER) {

      /** {@inheritDoc} */
      protected void asyncExecClickOn(final BrowserElementTO elememt) {
        // Forwards clicks on references to an overridable hook; the base hook does nothing.
        todoAsyncExecClickOn(elememt);
      }

      /** {@inheritDoc} */
      @Override
      protected void toDoAfterModify(final ModifyEvent e) {
        super.toDoAfterModify(e);
        // Re-validates the new name after every edit.
        validateInput(); // check also new name for validity
      }
    };
    renameText.setDisplayText(oldName);

    data = new GridData(GridData.FILL_HORIZONTAL);
    data.grabExcessHorizontalSpace = true;
    data.horizontalAlignment = GridData.FILL;
    renameText.setLayoutData(data);

    return composite;
  }

  /**
   * This method called if someone clicks on an
   * entry in this dialog.
   *
   * @param element the element
   */
  protected void todoAsyncExecClickOn(final BrowserElementTO element) {
    // this implementation do nothing ...
  }

  /** {@inheritDoc} */
  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    super.createButtonsForButtonBar(parent);

    // InputDialog's super call focuses and selects its own field. Doing this afterwards moves the
    // focus to the editable rename text.
    renameText.setFocus();
    if (selectAllByDefault()) {
      renameText.selectAll();
    } else {
      // Puts the caret at the end of the text instead of selecting it; the index is never
      // negative.
      renameText.setSelection(Math.max(renameText.getCharCount(), 0));
    }
  }

  /**
   * Select all by default.
   *
   * @return true, if successful
   */
  protected boolean selectAllByDefault() {
    // Subclasses return false when a preselected text would get in the way.
    return true;
  }

  /** {@inheritDoc} */
  @Override
  protected void validateInput() {
    String errorMessage = null;
    if (getValidator() != null) {
      // Validates renameText, not InputDialog's read-only field, so the OK button enablement
      // follows the new name.
      errorMessage = getValidator().isValid(renameText.getUiText());
    }
    setErrorMessage(errorMessage);
  }

  /** The db value. */
  private String dbValue = null;

  /** The name to. */
  private NameTO nameTO = null;

  /** {@inheritDoc} */
  @Override
  protected void buttonPressed(final int buttonId) {
    if (buttonId == IDialogConstants.OK_ID) {
      ExpandedReferencingStringTO expandedText = renameText.toExpandedReferencingStringTO();

      // Set only when OK is pressed; on Cancel it stays null and getValue falls back to the super
      // value.
      dbValue = NameUtil.getDatabaseText(expandedText);

      // Any '@' marks an inserted placeholder reference such as "@42@". The fragments are then
      // copied as they are, not parsed back from the string.
      if (dbValue.indexOf('@') < 0) {
        nameTO = NameUtil.createSimpleNameTO(dbValue);
      } else {
        PlaceholderNameTO placeholderName = TypesMeta.FACTORY.createPlaceholderNameTO();
        nameTO = placeholderName;

        // NOTE: copy all fragments instead of parsing the string:
        placeholderName.getFragments().addAll(expandedText.getFragments());

      }
    }

    // For OK, the super call stores the read-only field's text as the value and closes the dialog,
    // which is why getValue is overridden.
    super.buttonPressed(buttonId);
  }

  /** {@inheritDoc} */
  @Override
  public String getValue() {
    // Null unless OK was pressed. In that case the super value is only the old name's display
    // text.
    if (dbValue == null) {
      return super.getValue();
    } else {
      return dbValue;
    }
  }

  /**
   * Return the renamed name as {@link NameTO}.
   *
   * @return the name
   */
  public NameTO getNameTO() {
    // Null unless the dialog was closed with OK.
    return nameTO;
  }

}
