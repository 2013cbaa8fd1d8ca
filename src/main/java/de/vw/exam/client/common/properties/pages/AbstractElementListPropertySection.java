package de.vw.exam.client.common.properties.pages;

import de.vw.exam.shared.ws1.properties.PropertiesTO;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * A section for a properties TO that holds a list of elements, edited in place (see
 * {@link de.vw.exam.client.common.properties.swt.ElementTableViewer}): a form whose sections the subclass creates.
 *
 * @param <T> the properties TO
 */
public abstract class AbstractElementListPropertySection<T extends PropertiesTO> extends AbstractElementPropertySection<T> {

  /** True if elements may be added to and removed from the list. */
  public abstract boolean isListChangeable();

  /** Creates the sections in the form's body. */
  protected abstract void createSections(Form form, TabbedPropertySheetWidgetFactory factory);

  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage page) {
    super.createControls(parent, page);
    createSections(createForm(parent, page.getWidgetFactory()), page.getWidgetFactory());
  }
}
