package de.vw.exam.client.utilities.util.util;

import de.vw.exam.shared.common.util.RichTextConverter;

import java.util.Arrays;

import javax.swing.text.BadLocationException;

/**
 * Small general helpers.
 */
public final class Util {

  private Util() {
  }

  /** True if both arrays hold the same bytes, or both are null. */
  public static boolean equalsBytes(byte[] a, byte[] b) {
    return Arrays.equals(a, b);
  }

  /** The plain text of an RTF (or plain) text; the text itself if it cannot be read. */
  public static String plainText(String rtf) {
    try {
      return new RichTextConverter().toPlainText(rtf);
    } catch (BadLocationException e) {
      return rtf;
    }
  }
}
