package de.vw.exam.client.common.properties.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * The widget factory of the property sections, for a wizard or dialog page: its widgets take the dialog's
 * background instead of the white of a form.
 */
public class DialogPageWidgetFactory extends TabbedPropertySheetWidgetFactory {

  public DialogPageWidgetFactory() {
    setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
  }
}
