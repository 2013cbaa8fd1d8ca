package de.vw.exam.client.common.richtext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;

/**
 * Settings of the rich text editors.
 */
public final class RichTextUtil {

  private static final String TFS = "RichTextUtil.tabFocusSwitch";

  private RichTextUtil() {
  }

  /**
   * Switches "tab focus switch" of an editor: when on, Tab and Shift+Tab leave the editor (so that the edit is
   * committed like in the other fields of a form) instead of inserting a tab character.
   *
   * @param editor the editor's control, see {@link RichTextBoxComposite#getOleAutomation()}
   * @param enable true to let Tab leave the editor
   */
  public static void enableTFS(StyledText editor, boolean enable) {
    if (editor.getData(TFS) == null) {
      editor.addTraverseListener(e -> {
        if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
          e.doit = Boolean.TRUE.equals(editor.getData(TFS));
        }
      });
    }
    editor.setData(TFS, enable);
  }
}
