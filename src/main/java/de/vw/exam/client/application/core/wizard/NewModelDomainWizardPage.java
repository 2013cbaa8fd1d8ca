/*
 * Adds a TestLogic/Library type choice to the name, package and description page and broadcasts
 * each selection to registered type listeners. createNamePart appends the radio buttons after the
 * inherited name controls. Each button's handler calls typeChanged, which forwards the kind to
 * every listener. getType reads the radio state directly, so it reflects the current choice
 * whether or not any listener is registered.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.wizards.page.NamePackageDescriptionWizardPage;
import de.vw.exam.client.utilities.util.listener.ITypeListener;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 *
 * A {@link WizardPage} for the {@link NewModelDomainWizard}
 */
public class NewModelDomainWizardPage extends NamePackageDescriptionWizardPage {

  /** Radio button: LIBRARY */
  private Button typeLibrary;
  /** Radio button: TESTLOGIC */
  private Button typeTestLogic;
  /** Registration: Type Listeners. */
  private ListenerList typeListeners = new ListenerList();

  public NewModelDomainWizardPage(IStructuredSelection selection) {
    super("ModelDomain", selection);
    setDescription("Create a new ModelDomain.");
  }

  @Override
  protected void createNamePart(final Composite parent) {
    // The type row goes into the same parent composite, directly after the name controls.
    super.createNamePart(parent);
    createTypePart(parent);
  }

  // creates the Type part of the page
  private void createTypePart(final Composite parent) {

    // Label: "Type"
    Label typeLabel = new Label(parent, SWT.NONE);
    typeLabel.setText("Type:");

    // Radio buttons
    Composite typeGroup = new Composite(parent, SWT.NONE);
    // Fills two columns of the parent's grid beside the "Type:" label.
    typeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    // Three equal-width columns hold only two buttons, so the third column stays empty.
    typeGroup.setLayout(new GridLayout(3, true));
    typeTestLogic = new Button(typeGroup, SWT.RADIO);
    typeTestLogic.setText("TestLogic");
    // SWT also sends this event when a radio button is deselected, so switching the choice can
    // call typeChanged once for each kind.
    typeTestLogic.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        typeChanged(ElementKind.TEST_LOGIC);
      }

    });
    typeLibrary = new Button(typeGroup, SWT.RADIO);
    typeLibrary.setText("Library");
    typeLibrary.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        typeChanged(ElementKind.LIBRARY);
      }

    });

    // Default value
    typeTestLogic.setSelection(true);
  }

  public void addTypeListener(ITypeListener listener) {
    // A listener that is already registered is not added again, because ListenerList keeps no
    // duplicates.
    typeListeners.add(listener);
  }

  public void removeTypeListener(ITypeListener listener) {
    typeListeners.remove(listener);
  }

  /**
   * Listeners only learn of user clicks. The default TestLogic selection sends no event, because
   * setSelection fires none.
   */
  protected void typeChanged(ElementKind newType) {
    // getListeners returns a snapshot, so a listener may unregister during notification without
    // disturbing the loop.
    for (Object o : typeListeners.getListeners()) {
      try {
        ITypeListener l = (ITypeListener) o;
        l.typeChanged(newType);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }
  }

  public ElementKind getType() {
    // Any state other than TestLogic selected, including neither button selected, yields LIBRARY.
    return typeTestLogic.getSelection() ? ElementKind.TEST_LOGIC : ElementKind.LIBRARY;
  }

}
