package de.vw.exam.shared.ws1.basetypes.devel;

import org.eclipse.emf.common.util.Enumerator;

/** English display texts of enum literals. */
public final class EnumPresentationUtil {

  private EnumPresentationUtil() {
  }

  /** The literal's name as words, e.g. {@code NOT_REQUIRED} gives "Not required"; "" for null. */
  public static String getEnglishText(Enumerator literal) {
    if (literal == null) {
      return "";
    }
    String words = literal.getName().replace('_', ' ').toLowerCase();
    return Character.toUpperCase(words.charAt(0)) + words.substring(1);
  }
}
