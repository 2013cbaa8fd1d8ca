package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.properties.PropertiesTO;

import java.rmi.RemoteException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * A section for the details TO of the selected element (loaded and saved with
 * {@link Properties#loadDetails}/{@link Properties#saveDetails}): a form with one details section whose client the
 * subclass fills in {@link #createSectionCompositeControls}.
 *
 * @param <P> the details TO
 */
public abstract class AbstractDetailsPropertySection<P extends PropertiesTO> extends AbstractElementPropertySection<P> {

  private Form form;

  /** Fills the client of the details section (a grid of {@link #getSectionCompositeNumColumns()} columns). */
  protected abstract void createSectionCompositeControls(Composite clientArea, TabbedPropertySheetWidgetFactory factory);

  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage page) {
    super.createControls(parent, page);
    createDetailsControls(parent, page);
  }

  /** Creates the form and its details section. */
  protected void createDetailsControls(Composite parent, TabbedPropertySheetPage page) {
    TabbedPropertySheetWidgetFactory factory = page.getWidgetFactory();
    form = createForm(parent, factory);
    Section section = factory.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED);
    section.setText(getSectionTitle());
    section.setLayoutData(getSectionGridData());
    Composite client = factory.createComposite(section);
    client.setLayout(new GridLayout(getSectionCompositeNumColumns(), false));
    section.setClient(client);
    createSectionCompositeControls(client, factory);
    factory.paintBordersFor(client);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected P loadProperties(Properties props) throws ExamException, RemoteException {
    return (P) props.loadDetails(getElement());
  }

  @SuppressWarnings("unchecked")
  @Override
  protected P saveProperties(Properties props) throws ExamException, RemoteException {
    return (P) props.saveDetails(properties);
  }

  protected Form getForm() {
    return form;
  }

  protected P getProp() {
    return properties;
  }

  protected String getSectionTitle() {
    return "Details";
  }

  protected GridData getSectionGridData() {
    return new GridData(SWT.FILL, SWT.FILL, true, false);
  }

  protected int getSectionCompositeNumColumns() {
    return 2;
  }
}
