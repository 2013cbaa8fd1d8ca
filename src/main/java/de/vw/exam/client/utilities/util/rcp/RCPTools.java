package de.vw.exam.client.utilities.util.rcp;

import de.vw.exam.client.utilities.util.editor.IPerspectiveSwitchListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers for the running workbench.
 */
public final class RCPTools {

  /** The prefix of the help context ids of the EXAM help. */
  private static final String HELP_PREFIX = "de.vw.exam.client.assistance.help.";

  private RCPTools() {
  }

  /**
   * @return the shell of the active workbench window, else the display's active shell
   */
  public static Shell getActiveShell() {
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    return window != null ? window.getShell() : Display.getDefault().getActiveShell();
  }

  /**
   * @param window a workbench window, may be null
   * @return the window's active page, or null
   */
  public static IWorkbenchPage getActivePage(IWorkbenchWindow window) {
    return window == null ? null : window.getActivePage();
  }

  /**
   * @return the open editors of all pages of all windows
   */
  public static List<IEditorPart> getAllEditors() {
    List<IEditorPart> editors = new ArrayList<>();
    for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
      for (IWorkbenchPage page : window.getPages()) {
        for (IEditorReference ref : page.getEditorReferences()) {
          IEditorPart editor = ref.getEditor(false);
          if (editor != null) {
            editors.add(editor);
          }
        }
      }
    }
    return editors;
  }

  /**
   * Closes all model editors (the editors that take part in perspective switching), asking to save them.
   *
   * @return false if the user cancelled
   */
  public static boolean closeAllModelEditorParts() {
    for (IEditorPart editor : getAllEditors()) {
      if (editor instanceof IPerspectiveSwitchListener
          && !editor.getSite().getPage().closeEditor(editor, true)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Attaches the EXAM help of a preference page to its control.
   *
   * @param workbench the workbench
   * @param control the page's control
   * @param page the page; its class names the help context
   */
  public static void setExamHelp(IWorkbench workbench, Control control, Object page) {
    workbench.getHelpSystem().setHelp(control, HELP_PREFIX + page.getClass().getSimpleName());
  }

  /**
   * Attaches the EXAM help of a wizard or dialog to its shell.
   *
   * @param control the shell
   * @param owner the wizard or dialog; its class names the help context
   */
  public static void setExamHelp(Control control, Object owner) {
    setExamHelp(control, HELP_PREFIX + owner.getClass().getSimpleName());
  }

  /**
   * Attaches a help context to a control.
   *
   * @param control the control
   * @param helpId the help context id
   */
  public static void setExamHelp(Control control, String helpId) {
    PlatformUI.getWorkbench().getHelpSystem().setHelp(control, helpId);
  }
}
