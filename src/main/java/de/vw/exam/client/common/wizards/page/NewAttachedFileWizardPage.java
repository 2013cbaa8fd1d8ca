package de.vw.exam.client.common.wizards.page;

import de.vw.exam.client.common.core.constraints.ResultModel;

import java.io.File;

import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

/**
 * A name/package/description page with a row that chooses a local file, placed after the package.
 */
public class NewAttachedFileWizardPage extends NamePackageDescriptionWizardPage {

  /** The file's text field. */
  protected Text fileText;
  /** The file chooser. */
  protected FileFieldEditor fileEditor;

  public NewAttachedFileWizardPage(String pageName, IStructuredSelection selection) {
    super(pageName, selection);
  }

  @Override
  protected void createPackagePart(Composite parent) {
    super.createPackagePart(parent);
    createFilePart(parent);
  }

  /**
   * Creates the file row (label, text, Browse button) in the 3-column grid.
   */
  protected void createFilePart(Composite parent) {
    Layout layout = parent.getLayout();
    fileEditor = new FileFieldEditor("file", "File:", parent);
    // the field editor lays its parent out anew; the page keeps its own grid
    parent.setLayout(layout);
    fileText = fileEditor.getTextControl(parent);
    fileText.addModifyListener(this);
  }

  /**
   * Checks name and package, then that the file exists.
   */
  @Override
  protected boolean checkConstraint(ModifyEvent e) {
    if (!super.checkConstraint(e)) {
      return false;
    }
    if (getFilename().isEmpty()) {
      return updatePageStatus(new ResultModel("Select the file to attach."));
    }
    if (!new File(getFilename()).isFile()) {
      return updatePageStatus(new ResultModel("The file does not exist."));
    }
    return true;
  }

  /**
   * @return the path of the chosen local file
   */
  public String getFilename() {
    return fileEditor.getStringValue().trim();
  }
}
