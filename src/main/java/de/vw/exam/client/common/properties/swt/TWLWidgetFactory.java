package de.vw.exam.client.common.properties.swt;

import de.vw.exam.client.common.ui.id.text.PropertyStyleTypedIdStyledText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Creates a label and a widget in a two-column {@code TableWrapLayout}; the widget takes the rest of the row.
 */
public final class TWLWidgetFactory {

  private TWLWidgetFactory() {
  }

  /** A label and a read-only text. */
  public static Text createLabelWithText(TabbedPropertySheetWidgetFactory f, Composite parent, String label) {
    return createLabelWithText(f, parent, label, SWT.READ_ONLY);
  }

  /** A label and a text of the given style. */
  public static Text createLabelWithText(TabbedPropertySheetWidgetFactory f, Composite parent, String label, int style) {
    f.createLabel(parent, label).setLayoutData(new TableWrapData());
    return grab(f.createText(parent, "", style));
  }

  /** A label and a read-only text for names with typed id references. */
  public static PropertyStyleTypedIdStyledText createLabelWithStyledText(TabbedPropertySheetWidgetFactory f,
      Composite parent, String label) {
    f.createLabel(parent, label).setLayoutData(new TableWrapData());
    PropertyStyleTypedIdStyledText text = new PropertyStyleTypedIdStyledText(parent, SWT.READ_ONLY);
    f.adapt(text, false, false);
    text.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
    return grab(text);
  }

  /**
   * A label and a check box.
   *
   * @param enabled whether the check box starts enabled
   */
  public static Button createLabelWithCheckBox(TabbedPropertySheetWidgetFactory f, Composite parent, String label,
      boolean enabled) {
    f.createLabel(parent, label).setLayoutData(new TableWrapData());
    Button box = grab(f.createButton(parent, "", SWT.CHECK));
    box.setEnabled(enabled);
    return box;
  }

  private static <C extends Control> C grab(C control) {
    control.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
    return control;
  }
}
