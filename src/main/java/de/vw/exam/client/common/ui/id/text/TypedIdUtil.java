package de.vw.exam.client.common.ui.id.text;

import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.FragmentTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.PlaceholderNameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Helpers for texts with typed id references. The database form writes a reference as {@code @id@}; the
 * display form shows the referenced element's name.
 */
public final class TypedIdUtil {

  private TypedIdUtil() {
  }

  /** The database form of the name. */
  public static String getDatabaseText(NameTO name) {
    return NameUtil.getDatabaseText(name);
  }

  /** A text that is a single reference to the element (shown with its name). */
  public static ExpandedReferencingStringTO createElementLink(ModelElementTO element) {
    ExpandedReferencingStringTO link = TypesMeta.FACTORY.createExpandedReferencingStringTO();
    FragmentTO fragment = TypesMeta.FACTORY.createFragmentTO();
    fragment.setText(element.getName() == null ? "" : element.getName().getDisplayText());
    fragment.setRefId(element.getId());
    fragment.setRefType(element.getType());
    link.getFragments().add(fragment);
    return link;
  }

  /**
   * A text holding one reference.
   *
   * @param dbText the database form of the reference ({@code @id@})
   * @param fragments the fragments of the reference (copied)
   */
  public static ExpandedReferencingStringTO createSingleReferenceText(String dbText, List<FragmentTO> fragments) {
    ExpandedReferencingStringTO text = TypesMeta.FACTORY.createExpandedReferencingStringTO();
    text.getFragments().addAll(EcoreUtil.copyAll(fragments));
    if (text.getFragments().isEmpty()) {
      FragmentTO plain = TypesMeta.FACTORY.createFragmentTO();
      plain.setText(dbText);
      text.getFragments().add(plain);
    }
    return text;
  }

  /** The ranges of the references within the display text of the name, shifted by offset. */
  public static Collection<TextSegment> convertDisplayTextToSegments(NameTO name, int offset) {
    return segments(name instanceof PlaceholderNameTO ? ((PlaceholderNameTO) name).getFragments() : List.of(), offset);
  }

  static List<TextSegment> segments(List<FragmentTO> fragments, int offset) {
    List<TextSegment> result = new ArrayList<>();
    int pos = offset;
    for (FragmentTO f : fragments) {
      int len = f.getText().length();
      if (!IdUtil.isNull(f.getRefId())) {
        result.add(new TextSegment(pos, len));
      }
      pos += len;
    }
    return result;
  }
}
