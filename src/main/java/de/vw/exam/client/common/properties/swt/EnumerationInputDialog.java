package de.vw.exam.client.common.properties.swt;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Asks for a literal of an enumeration tag definition.
 */
public final class EnumerationInputDialog {

  private EnumerationInputDialog() {
  }

  /**
   * @return the literal entered, or null if the user cancelled
   */
  public static String enumerationInputDialog() {
    InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), "Enumeration Literal",
        "Enter a literal:", "", text -> text.trim().isEmpty() ? "The literal must not be empty." : null);
    return dialog.open() == Window.OK ? dialog.getValue().trim() : null;
  }
}
