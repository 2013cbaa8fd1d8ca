package de.vw.exam.shared.common.util;

/** String helpers. */
public final class StringUtil {

  private StringUtil() {
  }

  /** The string, or "" for null. */
  public static String nonNull(String s) {
    return s == null ? "" : s;
  }
}
