/*
 * Extends the attached-file page with a read-only, required Type field that is filled from the
 * chosen file's path whenever the file text changes. The page also listens to that field, so
 * checkConstraint reruns on type changes as well as file changes. Validation fails when the
 * inherited checks fail or when the attachment type check rejects the type.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.core.constraints.ClientChecker;
import de.vw.exam.client.common.ui.controls.FieldDecorator;
import de.vw.exam.client.common.wizards.page.NewAttachedFileWizardPage;
import de.vw.exam.client.utilities.util.file.FileTools;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 *
 * A {@link WizardPage} for the {@link NewAttachmentWizard}
 */
public class NewAttachmentWizardPage extends NewAttachedFileWizardPage {

  /**
   * Created in createFilePart, which must run before getType or checkConstraint.
   */
  private Text typeText;

  public NewAttachmentWizardPage(IStructuredSelection selection) {
    super("Attachment", selection);
  }

  @Override
  protected void createFilePart(final Composite parent) {
    super.createFilePart(parent);
    // Separate Label for Attachment Type.

    Label typeLbl = new Label(parent, SWT.NONE);
    typeLbl.setText("Type:");

    // Read-only, so its text changes only through checkConstraint or the initial default.
    typeText = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
    FieldDecorator.decorateFieldAsRequired(typeText);
    GridData gd = new GridData();
    gd.horizontalSpan = 2;
    gd.horizontalAlignment = SWT.FILL;
    typeText.setLayoutData(gd);
    typeText.setText("Unknown");
    // Added after the default text is set, so the initial "Unknown" does not trigger validation.
    // Later setText calls fire this listener again, re-entering checkConstraint with this field as
    // the widget.
    typeText.addModifyListener(this);
  }


  @Override
  protected boolean checkConstraint(ModifyEvent e) {
    // Only a change to the file text re-derives the type. A null event, or an event from another
    // widget, goes straight to validation.
    if (e != null && e.widget == fileText) {
      // init attachment type from the selected file.
      String filePath = fileEditor.getStringValue();
      String type = FileTools.getFileType(filePath);
      typeText.setText(type);
    }
    if (!super.checkConstraint(e)) {
      return false;
    }
    if (!updatePageStatus(ClientChecker.checkAttachmentTypeNotEmpty(getType()))) {
      return false;
    }
    return true;
  }

  public String getType() {
    // Trims the field, so a blank value such as "  " yields "Unknown".
    String ret = typeText.getText().trim();
    if (ret.isEmpty()) {
      return "Unknown";
    }
    return ret;
  }
}
