/*
 * Builds and checks the first page for a new project. The page has three required text fields
 * (project name, model name, target endpoint), a read-only code-sync folder chosen through a
 * directory dialog, and two code-sync checkboxes. createControl lays these out in a three-column
 * grid and registers the page as modify listener on the text fields, so an edit leads to
 * checkConstraint. That method rechecks all three required fields and reports one status for the
 * edited field and one for the page as a whole. Callers read the values back through the getters,
 * trimmed, with the checkbox states as the strings true or false.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.core.validator.ProjectNameValidator;
import de.vw.exam.client.common.ui.controls.FieldDecorator;
import de.vw.exam.client.common.wizards.page.AbstractEXAMWizardPage;
import de.vw.exam.client.utilities.util.color.ColorHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewProjectWizardPage extends AbstractEXAMWizardPage
{
  /**
   * Created once and reused on every check, unlike the name and URL-format errors, which
   * checkConstraint builds anew on each call.
   */
  private static final Status ERROR_NEED_MODEL = createErrorStatus("Enter a Model name.");
  private static final Status ERROR_NEED_URL = createErrorStatus("Enter the connection URL to the EXAM server.");

  private Composite container;
  private Text name;
  private Text modelName;
  private Text targetEndpoint;
  private Button codesynchPathSelection;
  protected Text codesynchPath;
  protected Button codesynchAtProjectOpen;
  protected Button codesynchBeforeTestrun;
  /**
   * Built once in the constructor with a null argument; checkConstraint treats a non-null result
   * of its isValid as the error message for a bad name.
   */
  private final ProjectNameValidator nameValidator;

  public NewProjectWizardPage(String pageName, String title, ImageDescriptor imageDescriptor)
  {
    super(pageName, title, imageDescriptor);
    // Starts incomplete, so JFace keeps Finish unavailable for this page until something marks it
    // complete.
    this.setPageComplete(false);
    // set the constraint for the project name
    this.nameValidator = new ProjectNameValidator(null);
  }

  @Override
  public void createControl(Composite parent)
  {
    this.container = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    // Each required field takes a label plus a text spanning two columns, while the code-sync path
    // row uses one column each for label, text and Select button.
    layout.numColumns = 3;
    this.container.setLayout(layout);

    this.name = createField(this.container, "Project name:", "projectname");

    this.modelName = createField(this.container, "Model name:", "modelname");

    this.targetEndpoint = createField(this.container, "Target endpoint:", "targetendpoint");

    // The grid is filled in creation order, so the order of these calls is the on-screen row
    // order.
    createCodeSynchPathWidgets();

    createCodeSynchBeforeTestrunWidgets();

    createCodeSynchAtProjectOpenWidgets();

    setControl(this.container);
  }

  private Text createField(Composite parent, String label, String widgetName)
  {
    Label l = new Label(parent, SWT.NONE);
    l.setText(label);
    l.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
    Text text = new Text(parent, SWT.BORDER);

    text.setData("name", widgetName);
    text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    // Each edit of this field sends a ModifyEvent to the page, which is how the constraint check
    // is triggered.
    text.addModifyListener(this);
    FieldDecorator.decorateFieldAsRequired(text);

    return text;
  }

  private void createCodeSynchBeforeTestrunWidgets()
  {
    this.codesynchBeforeTestrun = new Button(this.container, SWT.CHECK);
    this.codesynchBeforeTestrun.setText("Synchronize code when a testrun is started.");
    this.codesynchBeforeTestrun.setData("name", "codesynchbeforetestrun");
    // Spans two of the three columns; with only one column left, the next checkbox wraps to a new
    // row.
    this.codesynchBeforeTestrun.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
    this.codesynchBeforeTestrun.setSelection(false);
  }

  private void createCodeSynchAtProjectOpenWidgets()
  {
    this.codesynchAtProjectOpen = new Button(this.container, SWT.CHECK);
    this.codesynchAtProjectOpen.setText("Synchronize code when a project is opened.");
    this.codesynchAtProjectOpen.setData("name", "codesynchatprojectopen");
    this.codesynchAtProjectOpen.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1));
    this.codesynchAtProjectOpen.setSelection(false);
  }

  private void createCodeSynchPathWidgets()
  {
    Label label = new Label(this.container, SWT.NONE);
    label.setText("CodeSynchPath:");
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));

    // Read-only, so the path changes only through the Select dialog; its modify listener still
    // fires when the dialog sets a value, but no check in checkConstraint looks at this field.
    this.codesynchPath = new Text(this.container, SWT.READ_ONLY | SWT.BORDER);
    this.codesynchPath.setData("name", "codesynchpath");
    this.codesynchPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    this.codesynchPath.setBackground(ColorHelper.get("white"));
    this.codesynchPath.addModifyListener(this);

    this.codesynchPathSelection = new Button(this.container, SWT.PUSH);
    this.codesynchPathSelection.setText("&Select...");
    this.codesynchPathSelection.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        // warn about deleting the contents of the selected folder
        MessageDialog.openWarning(NewProjectWizardPage.this.getShell(), "Warning",
          "Please assure that the selected folder is empty!!!\nAll contents in the selected folder will be deleted!");

        // The warning is shown on every click, before the dialog opens and even if the user then
        // cancels it.
        DirectoryDialog d = new DirectoryDialog(getShell());
        // Starts browsing from the currently chosen folder.
        d.setFilterPath(NewProjectWizardPage.this.codesynchPath.getText());
        String result = d.open();
        // open returns null on cancel, which leaves the previous path as it was.
        if (result != null)
          NewProjectWizardPage.this.codesynchPath.setText(result);
      }
    });
  }

  @Override
  public boolean checkConstraint(ModifyEvent e)
  {
    // other ends up holding the last failing check in the order name, model, URL, so a URL error
    // hides a model error, which hides a name error. current only takes an error that belongs to
    // the widget that fired the event. Example: an invalid name and an empty model while typing in
    // the name field give current = name error, other = model error, and false is returned.
    IStatus other = Status.OK_STATUS;
    IStatus current = Status.OK_STATUS;

    // the name should be a valid project name
    String nameText = getProjectName();
    String error = this.nameValidator.isValid(nameText);
    if (error != null)
    {
      other = createErrorStatus(error);
      if (e.widget.equals(this.name))
        current = other;
    }

    if (getModelname().isEmpty())
    {
      // A model name of only spaces also lands here, because getModelname trims.
      other = ERROR_NEED_MODEL;
      if (e.widget.equals(this.modelName))
        current = other;
    }

    if (getUrl().isEmpty())
    {
      other = ERROR_NEED_URL;
      if (e.widget.equals(this.targetEndpoint))
        current = other;
    }
    else if (!isUrl(getUrl()))
    {
      // Reached for a non-empty value that java.net.URL rejects, for example exam-server/ws, which
      // has no protocol.
      other = createErrorStatus("The provided Target endpoint URL is invalid.");
      if (e.widget.equals(this.targetEndpoint))
        current = other;
    }

    // re-layout the page
    this.container.layout();

    // update current (user-visible) page status and the general status
    setPageStatus(current, other);

    // True only when all three checks passed; edits of the path field or checkboxes cannot change
    // this result.
    return other.isOK();
  }

  private static boolean isUrl(String url)
  {
    try
    {
      // Only the syntax and a known protocol are checked; constructing the URL opens no
      // connection.
      new URL(url);
      return true;
    }
    catch (MalformedURLException e)
    {
      return false;
    }
  }

  public String getProjectName()
  {
    // Trimmed, so leading and trailing spaces never reach the validator or the callers.
    return this.name.getText().trim();
  }

  public String getModelname()
  {
    return this.modelName.getText().trim();
  }

  public String getUrl()
  {
    return this.targetEndpoint.getText().trim();
  }

  public String getCodesynchPath()
  {
    return this.codesynchPath.getText().trim();
  }

  public String getCodesynchBeforeTestrun()
  {
    // Gives the selection as the text true or false rather than as a boolean.
    return Boolean.toString(this.codesynchBeforeTestrun.getSelection());
  }

  public String getCodesynchAtProjectOpen()
  {
    return Boolean.toString(this.codesynchAtProjectOpen.getSelection());
  }
}
