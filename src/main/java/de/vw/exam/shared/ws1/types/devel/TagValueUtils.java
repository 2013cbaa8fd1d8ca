package de.vw.exam.shared.ws1.types.devel;

import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.properties.PropertiesMeta;
import de.vw.exam.shared.ws1.properties.TagDefTO;
import de.vw.exam.shared.ws1.properties.TagValueTO;

/**
 * Tag values. A value is kept as a string: the text (STRING), RTF (RICH_TEXT), "true"/"false" (BOOL), the chosen
 * literal (ENUM) or the referenced ids separated by ',' (REFERENCES).
 */
public final class TagValueUtils {

  private TagValueUtils() {
  }

  /** A new, empty value of the tag definition. */
  public static TagValueTO createTagValueTOFor(TagDefTO tagDef) {
    TagValueTO value = PropertiesMeta.FACTORY.createTagValueTO();
    value.setTagDef(tagDef);
    return value;
  }

  /** The default value of the tag definition: its own default, else "false" (BOOL) or the first literal (ENUM). */
  public static String createDefaultValueFor(TagDefTO tagDef) {
    String value = tagDef.getDefaultValue();
    if (value.isEmpty() && tagDef.getTagDefType() == TagDefType.BOOL) {
      return Boolean.FALSE.toString();
    }
    if (value.isEmpty() && tagDef.getTagDefType() == TagDefType.ENUM && !tagDef.getEnumLiterals().isEmpty()) {
      return tagDef.getEnumLiterals().get(0);
    }
    return value;
  }
}
