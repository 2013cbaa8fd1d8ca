/*
 * Maps each table row, a TagDefTO, to cell text by column index, and gives no cell an image. The
 * name, type label and full name are read directly from the row, while every other column shows a
 * definition text built from the tag type: joined enum literals, joined labels of the allowed
 * reference kinds, or a default value.
 */
package de.vw.exam.client.common.properties.providers;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.properties.StereotypeTagDefinitionTO;
import de.vw.exam.shared.ws1.properties.TagDefTO;
import de.vw.exam.shared.ws1.types.devel.TagValueUtils;

import java.util.Collection;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The rows of a stereotype's tag definitions table: name, type, definition (enum literals, allowed kinds) or
 * default value, full name.
 */
public class TagDefinitionTableCellLabelProvider extends LabelProvider implements ITableLabelProvider {

  @Override
  public Image getColumnImage(Object element, int columnIndex) {
    return null;
  }

  @Override
  public String getColumnText(Object element, int columnIndex) {
    // The cast fails for rows that are no TagDefTO, and column 3 further needs a
    // StereotypeTagDefinitionTO.
    TagDefTO def = (TagDefTO) element;
    switch (columnIndex) {
      case 0:
        return def.getName();
      case 3:
        return ((StereotypeTagDefinitionTO) def).getFullname();
      case 1:
        return EnumPresentation.getLabel(def.getTagDefType());
      // Column 2, and any index above 3, ends up here.
      default:
        return definition(def);
    }
  }

  /** The typed id references in a cell: the texts here hold none. */
  public Collection<TextSegment> getColumnTypedIdRegions(Object entity, int columnIdx) {
    return null;
  }

  private static String definition(TagDefTO def) {
    if (def.getTagDefType() == TagDefType.ENUM) {
      // Literals A and B give "A, B"; an empty list gives "".
      return String.join(", ", def.getEnumLiterals());
    }
    if (def.getTagDefType() == TagDefType.REFERENCES) {
      return def.getAllowedReferences().stream().map(EnumPresentation::getLabel).collect(Collectors.joining(", "));
    }
    // Rich text defaults are reduced to plain text; other types take the default that
    // TagValueUtils derives from the definition.
    return def.getTagDefType() == TagDefType.RICH_TEXT ? Util.plainText(def.getDefaultValue())
        : TagValueUtils.createDefaultValueFor(def);
  }
}
