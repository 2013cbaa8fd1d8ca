package de.vw.exam.shared.ws1.types.devel;

import org.eclipse.emf.ecore.util.EcoreUtil;

import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.FragmentTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.PlaceholderNameTO;
import de.vw.exam.shared.ws1.types.SimpleNameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

/**
 * Names. The database form of a text with references writes each reference as {@code @id@}; its display form
 * shows the referenced element's text instead.
 */
public final class NameUtil {

  private NameUtil() {
  }

  /** A simple name with the given display text. */
  public static SimpleNameTO createSimpleNameTO(String text) {
    SimpleNameTO name = TypesMeta.FACTORY.createSimpleNameTO();
    name.setDisplayText(text);
    return name;
  }

  /** A deep copy (names are contained, so they cannot be shared); null for null. */
  public static NameTO copy(NameTO name) {
    return name == null ? null : EcoreUtil.copy(name);
  }

  /** The database form of the text. */
  public static String getDatabaseText(ExpandedReferencingStringTO text) {
    return getDatabaseText(text.getFragments());
  }

  /** The database form of a name: its fragments for a placeholder name, else its display text. */
  public static String getDatabaseText(NameTO name) {
    if (name instanceof PlaceholderNameTO && !((PlaceholderNameTO) name).getFragments().isEmpty()) {
      return getDatabaseText(((PlaceholderNameTO) name).getFragments());
    }
    return name == null ? "" : name.getDisplayText();
  }

  private static String getDatabaseText(Iterable<FragmentTO> fragments) {
    StringBuilder sb = new StringBuilder();
    for (FragmentTO f : fragments) {
      sb.append(IdUtil.isNull(f.getRefId()) ? f.getText() : "@" + f.getRefId() + "@");
    }
    return sb.toString();
  }
}
