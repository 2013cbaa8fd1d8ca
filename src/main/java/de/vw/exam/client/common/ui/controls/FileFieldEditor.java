package de.vw.exam.client.common.ui.controls;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * A file field editor whose "Browse..." dialog opens a file to read ({@link SWT#OPEN}) or to save to
 * ({@link SWT#SAVE}).
 */
public class FileFieldEditor extends org.eclipse.jface.preference.FileFieldEditor {

  private final int dialogStyle;

  private String[] extensions;

  /**
   * @param name the preference name
   * @param labelText the label
   * @param parent the parent
   * @param dialogStyle {@link SWT#OPEN} or {@link SWT#SAVE}
   */
  public FileFieldEditor(String name, String labelText, Composite parent, int dialogStyle) {
    super(name, labelText, parent);
    this.dialogStyle = dialogStyle;
  }

  /**
   * @param extensions the file name filters of the dialog, e.g. "*.epf"
   */
  public void setFilterExtensions(String[] extensions) {
    super.setFileExtensions(extensions);
    this.extensions = extensions;
  }

  @Override
  protected String changePressed() {
    FileDialog dialog = new FileDialog(getTextControl().getShell(), dialogStyle | SWT.SHEET);
    File current = new File(getTextControl().getText());
    if (current.getParentFile() != null) {
      dialog.setFilterPath(current.getParent());
    }
    if (extensions != null) {
      dialog.setFilterExtensions(extensions);
    }
    String file = dialog.open();
    return file == null ? null : file.trim();
  }
}
