package de.vw.exam.client.common.richtext;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A rich text box: a text with bold, italic and underlined ranges, read as RTF.
 */
public class RichTextBoxComposite extends Composite {

  protected final StyledText text;

  public RichTextBoxComposite(Composite parent, Object layoutData) {
    super(parent, SWT.NONE);
    setLayoutData(layoutData);
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    createToolBar();
    text = new StyledText(this, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.heightHint = 80;
    text.setLayoutData(data);
  }

  /**
   * @return the native editing control of this box (the OLE automation of the Windows editor; here the text widget)
   */
  public StyledText getOleAutomation() {
    return text;
  }

  public void setReadOnly(boolean readOnly) {
    text.setEditable(!readOnly);
    for (Control c : getChildren()) {
      if (c != text) {
        c.setEnabled(!readOnly);
      }
    }
  }

  public boolean isReadOnly() {
    return !text.getEditable();
  }

  /**
   * Shows an RTF text with its bold, italic and underlined ranges; a text that is not RTF is shown as plain text.
   *
   * @param rtf the RTF (or plain) text; null clears the box
   */
  public void setRtf(String rtf) {
    if (rtf == null || !rtf.startsWith("{\\rtf")) {
      text.setText(rtf == null ? "" : rtf);
      return;
    }
    DefaultStyledDocument doc = new DefaultStyledDocument();
    String content;
    try {
      new RTFEditorKit().read(new StringReader(rtf), doc, 0);
      content = doc.getText(0, doc.getLength());
    } catch (IOException | BadLocationException e) {
      text.setText(rtf);
      return;
    }
    if (content.endsWith("\n")) {
      content = content.substring(0, content.length() - 1);
    }
    List<StyleRange> ranges = new ArrayList<>();
    for (int i = 0; i < content.length(); i++) {
      AttributeSet a = doc.getCharacterElement(i).getAttributes();
      int style = (StyleConstants.isBold(a) ? SWT.BOLD : 0) | (StyleConstants.isItalic(a) ? SWT.ITALIC : 0);
      boolean underline = StyleConstants.isUnderline(a);
      StyleRange last = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
      if (last != null && last.start + last.length == i && last.fontStyle == style && last.underline == underline) {
        last.length++;
      } else if (style != 0 || underline) {
        StyleRange r = new StyleRange(i, 1, null, null, style);
        r.underline = underline;
        ranges.add(r);
      }
    }
    text.setText(content);
    text.setStyleRanges(ranges.toArray(new StyleRange[0]));
  }

  /**
   * Hook for a toolbar above the text; none by default.
   */
  protected void createToolBar() {
    // no toolbar
  }

  /**
   * @return the content as RTF
   */
  public String getRtf() {
    String content = text.getText();
    StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\\f0 ");
    int style = SWT.NORMAL;
    boolean underline = false;
    for (int i = 0; i < content.length(); i++) {
      StyleRange range = text.getStyleRangeAtOffset(i);
      int s = range == null ? SWT.NORMAL : range.fontStyle;
      boolean u = range != null && range.underline;
      if (((s ^ style) & SWT.BOLD) != 0) {
        rtf.append((s & SWT.BOLD) != 0 ? "\\b " : "\\b0 ");
      }
      if (((s ^ style) & SWT.ITALIC) != 0) {
        rtf.append((s & SWT.ITALIC) != 0 ? "\\i " : "\\i0 ");
      }
      if (u != underline) {
        rtf.append(u ? "\\ul " : "\\ulnone ");
      }
      style = s;
      underline = u;
      char c = content.charAt(i);
      if (c == '\\' || c == '{' || c == '}') {
        rtf.append('\\').append(c);
      } else if (c == '\n') {
        rtf.append("\\par\n");
      } else if (c > 127) {
        rtf.append("\\u").append((int) (short) c).append('?');
      } else if (c != '\r') {
        rtf.append(c);
      }
    }
    return rtf.append('}').toString();
  }
}
