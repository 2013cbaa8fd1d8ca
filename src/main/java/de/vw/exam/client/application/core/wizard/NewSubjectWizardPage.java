/*
 * Collects the name and description that NewSubjectWizard sends to the server for a new subject.
 * The page starts incomplete, listens to edits of the name field and reports an error while the
 * trimmed name is empty. The getters read the widgets, so they work only after createPageContent
 * has run.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.core.constraints.ResultModel;
import de.vw.exam.client.common.ui.controls.FieldDecorator;
import de.vw.exam.client.common.wizards.page.GridWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The page of the {@link NewSubjectWizard}: name (required) and description of the new UserCircle or UserGroup.
 */
public class NewSubjectWizardPage extends GridWizardPage {

  private Text nameText;
  private Text descriptionText;

  public NewSubjectWizardPage(String pageName) {
    super(pageName, 2);
    // Starts incomplete so the wizard cannot finish before a name is typed.
    setPageComplete(false);
  }

  @Override
  protected void createPageContent(Composite grid) {
    new Label(grid, SWT.NONE).setText("Name:");
    nameText = new Text(grid, SWT.BORDER);
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    FieldDecorator.decorateFieldAsRequired(nameText);
    // Only the name gets this listener; the description is never checked.
    nameText.addModifyListener(this);

    Label label = new Label(grid, SWT.NONE);
    label.setText("Description:");
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
    descriptionText = new Text(grid, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    // Makes the description field five text lines high.
    gd.heightHint = convertHeightInCharsToPixels(5);
    descriptionText.setLayoutData(gd);
  }

  @Override
  protected boolean checkConstraint(ModifyEvent e) {
    // The name is trimmed, so a name of only blanks counts as empty.
    if (getSubjectName().isEmpty()) {
      return updatePageStatus(new ResultModel("Enter a name."));
    }
    return true;
  }

  public String getSubjectName() {
    return nameText.getText().trim();
  }

  public String getSubjectDescription() {
    return descriptionText.getText();
  }
}
