package de.vw.exam.shared.ws1.basetypes.devel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

/**
 * Model ids. An id is {@code <ElementKind name without '_'>-<n>}, n a positive decimal number, optionally followed
 * by a lower-case suffix {@code _xx} for derived elements: {@code PACKAGE-12}, {@code USER-3},
 * {@code OPERATIONIMPLEMENTATION-7_sd}; so only derived ids contain '_' (the stereotype tab skips those).
 * The kind of an element can so be read from its id. Null, "" and {@link #NULL_ID} stand for "no id".
 */
public final class IdUtil {

  /** The id of no element. */
  public static final String NULL_ID = "null";

  private static final Pattern ID = Pattern.compile("([A-Z]+)-[1-9][0-9]*(_[a-z]+)?");

  private IdUtil() {
  }

  /** The id of the {@code number}th element of the given kind. */
  public static String createId(ElementKind kind, long number) {
    return kind.name().replace("_", "") + "-" + number;
  }

  /** Whether the text is a well-formed model id. */
  public static boolean isId(String text) {
    return getElementKind(text) != null;
  }

  /** Whether the id stands for no element. */
  public static boolean isNull(String id) {
    return id == null || id.isEmpty() || NULL_ID.equals(id);
  }

  /** The kind encoded in the id, or null if it is no model id. */
  public static ElementKind getElementKind(String id) {
    Matcher m = id == null ? null : ID.matcher(id);
    if (m == null || !m.matches()) {
      return null;
    }
    for (ElementKind kind : ElementKind.values()) {
      if (kind.name().replace("_", "").equals(m.group(1))) {
        return kind;
      }
    }
    return null;
  }
}
