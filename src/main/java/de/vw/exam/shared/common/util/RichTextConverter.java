package de.vw.exam.shared.common.util;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/** Converts rich text (RTF) to plain text. */
public class RichTextConverter {

  /** Whether both texts (RTF, or plain text) have the same plain text, ignoring trailing white space. */
  public boolean checkForEqualPlainText(String rtfA, String rtfB) throws BadLocationException {
    return toPlainText(rtfA).equals(toPlainText(rtfB));
  }

  /** The plain text of an RTF string; a string that is not RTF is taken as plain text; null gives "". */
  public String toPlainText(String rtf) throws BadLocationException {
    if (rtf == null) {
      return "";
    }
    if (!rtf.startsWith("{\\rtf")) {
      return rtf.stripTrailing();
    }
    DefaultStyledDocument doc = new DefaultStyledDocument();
    try {
      new RTFEditorKit().read(new StringReader(rtf), doc, 0);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return doc.getText(0, doc.getLength()).stripTrailing();
  }
}
