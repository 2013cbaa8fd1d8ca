/*
 * Adds a toolbar of three push items to the rich text box that toggle bold, italic or underline on
 * the selected characters. The base constructor calls createToolBar before the text widget is
 * assigned, so each item's listener reads the text only when it is clicked.
 */
package de.vw.exam.client.common.richtext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A rich text box with a toolbar that makes the selected text bold, italic or underlined (or plain again).
 */
public class RichTextCompositeWithToolBar extends RichTextBoxComposite {

  public RichTextCompositeWithToolBar(Composite parent, Object layoutData) {
    super(parent, layoutData);
  }

  @Override
  protected void createToolBar() {
    ToolBar bar = new ToolBar(this, SWT.FLAT);
    item(bar, "B", SWT.BOLD);
    item(bar, "I", SWT.ITALIC);
    item(bar, "U", SWT.UNDERLINE_SINGLE);
  }

  /** Adds a button that toggles the style on the selected text. */
  private void item(ToolBar bar, String label, int style) {
    ToolItem item = new ToolItem(bar, SWT.PUSH);
    item.setText(label);
    item.addListener(SWT.Selection, e -> {
      Point sel = text.getSelection();
      // The first selected character decides: if it lacks the style, the whole selection gets it,
      // otherwise the whole selection loses it. An empty selection changes nothing.
      boolean on = sel.x < sel.y && !has(text.getStyleRangeAtOffset(sel.x), style);
      for (int i = sel.x; i < sel.y; i++) {
        StyleRange old = text.getStyleRangeAtOffset(i);
        // Each character gets its own one-character range, cloned from the existing one so its
        // other styles stay.
        StyleRange r = old == null ? new StyleRange() : (StyleRange) old.clone();
        r.start = i;
        r.length = 1;
        if (style == SWT.UNDERLINE_SINGLE) {
          r.underline = on;
        } else {
          r.fontStyle = on ? r.fontStyle | style : r.fontStyle & ~style;
        }
        text.setStyleRange(r);
      }
    });
  }

  private static boolean has(StyleRange r, int style) {
    return r != null && (style == SWT.UNDERLINE_SINGLE ? r.underline : (r.fontStyle & style) != 0);
  }
}
