package de.vw.exam.client.common.properties.swt;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.common.util.datatypes.Pair;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.properties.TagDefTO;
import de.vw.exam.shared.ws1.properties.TagValueTO;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The tag values of a stereotype assignment: rows are {@code Pair<TagValueTO, Boolean>}, the Boolean false for a
 * default value that the assignment does not hold yet (shown grey). The value column is editable (a combo for
 * Boolean and Enum tags); an edited value goes to {@link #saveValue}.
 */
public class TagValueTableViewer extends TableViewer {

  private static final String[] BOOLEANS = {"true", "false"};

  private boolean editable = true;

  public TagValueTableViewer(Composite parent, int style) {
    // These style bits are always added to the caller's style.
    super(parent, style | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    getTable().setHeaderVisible(true);
    getTable().setLinesVisible(true);
    // The input is an array or collection of the Pair rows.
    setContentProvider(ArrayContentProvider.getInstance());
    column("Tag Definition", tv -> tv.getTagDef().getName());
    column("Type", tv -> EnumPresentation.getLabel(tv.getTagDef().getTagDefType()));
    // Only the value column gets editing support; the other two are read-only.
    column("Value", TagValueTableViewer::displayValue).setEditingSupport(new ValueEditing());
  }

  /**
   * Stores an edited value; the viewer has set it into the tag value already.
   *
   * @param row the row ({@code Pair})
   * @param present true if the value was an actual value, false if it was a default one
   */
  protected void saveValue(Object row, TagValueTO tagValue, Boolean present) {
    // nothing by default
  }

  /** Switches the editing of the value column on or off. */
  public void setValueEditingSupportEnable(boolean enable) {
    // This is checked in canEdit, so it applies from the next edit attempt on.
    editable = enable;
  }

  /** Fits the columns to their content. */
  public void packTagValueColumns() {
    for (TableColumn c : getTable().getColumns()) {
      c.pack();
    }
  }

  private TableViewerColumn column(String title, Function<TagValueTO, String> text) {
    TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
    column.getColumn().setText(title);
    column.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return text.apply(tagValue(element));
      }

      @Override
      public Color getForeground(Object element) {
        // Only a second element of Boolean.TRUE keeps the default colour; false and null both
        // render dark grey.
        return Boolean.TRUE.equals(((Pair<?, ?>) element).t2) ? null
            : getTable().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
      }
    });
    return column;
  }

  private static TagValueTO tagValue(Object row) {
    return (TagValueTO) ((Pair<?, ?>) row).t1;
  }

  private static String displayValue(TagValueTO tv) {
    return tv.getTagDef().getTagDefType() == TagDefType.RICH_TEXT ? Util.plainText(tv.getValue())
        : tv.getValue();
  }

  /** The choices of a Boolean or Enum tag, null for a free text. */
  private static String[] choices(TagValueTO tv) {
    TagDefTO def = tv.getTagDef();
    // The order of the returned array defines the combo indexes used in getValue and setValue.
    return def.getTagDefType() == TagDefType.BOOL ? BOOLEANS
        : def.getTagDefType() == TagDefType.ENUM ? def.getEnumLiterals().toArray(new String[0]) : null;
  }

  private final class ValueEditing extends EditingSupport {

    /** The editor of the last edit: an edit's editor replaces it. */
    private CellEditor editor;

    ValueEditing() {
      super(TagValueTableViewer.this);
    }

    @Override
    protected boolean canEdit(Object element) {
      return editable && tagValue(element).isWritable();
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
      String[] choices = choices(tagValue(element));
      // Each edit disposes the previous editor, so at most one editor created here exists.
      if (editor != null) {
        editor.dispose();
      }
      editor = choices == null ? new TextCellEditor(getTable())
          : new ComboBoxCellEditor(getTable(), choices, SWT.READ_ONLY);
      return editor;
    }

    @Override
    protected Object getValue(Object element) {
      TagValueTO tv = tagValue(element);
      String[] choices = choices(tv);
      // A combo takes an index; a value not among the choices gives -1, so nothing is preselected.
      // The text editor starts from the shown text, which for rich text is the plain text.
      return choices == null ? displayValue(tv) : Integer.valueOf(Arrays.asList(choices).indexOf(tv.getValue()));
    }

    @Override
    protected void setValue(Object element, Object value) {
      TagValueTO tv = tagValue(element);
      String[] choices = choices(tv);
      // The combo returns an Integer; anything else counts as no selection.
      int index = value instanceof Integer ? (Integer) value : -1;
      // Index -1 gives null, so nothing is stored.
      String newValue = choices == null ? (String) value : index >= 0 ? choices[index] : null;
      // A value equal to the shown text is not stored. An empty text is stored if it differs.
      if (newValue != null && !Objects.equals(newValue, displayValue(tv))) {
        tv.setValue(newValue);
        // The row's Boolean is passed on as the present flag after the tag value has been updated.
        saveValue(element, tv, (Boolean) ((Pair<?, ?>) element).t2);
      }
    }
  }
}
