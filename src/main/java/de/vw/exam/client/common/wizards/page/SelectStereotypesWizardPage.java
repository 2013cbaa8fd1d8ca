/*
 * Shows a check list of the stereotypes that the connected server's model reports as applicable to
 * one element kind, and copies the ids of the checked ones into a CreateElementTO. The list is
 * loaded once, when the page control is built. The viewer exists only after createControl has run,
 * so fillCreateElementTO must be called after it. The page never blocks the wizard.
 */
package de.vw.exam.client.common.wizards.page;

import de.vw.exam.client.common.ui.browser.BrowserViewComparator;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.create.CreateElementTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A page that chooses additional stereotypes among those the model allows for an element kind.
 */
public class SelectStereotypesWizardPage extends AbstractEXAMWizardPage {

  private final ElementKind kind;
  private CheckboxTableViewer viewer;

  /**
   * @param kind the kind of the element to create
   */
  public SelectStereotypesWizardPage(ElementKind kind) {
    super("Stereotypes");
    this.kind = kind;
  }

  @Override
  public void createControl(Composite parent) {
    Composite c = new Composite(parent, SWT.NONE);
    c.setLayout(new GridLayout());
    new Label(c, SWT.NONE).setText("Stereotypes:");
    viewer = CheckboxTableViewer.newCheckList(c, SWT.BORDER);
    viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    viewer.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider());
    viewer.setComparator(new BrowserViewComparator());
    try {
      // srv() throws a RemoteException when no connected server is held, so the not-connected case
      // lands in the same catch; the list then gets no input and shows nothing, and the page shows
      // the reason as its error message.
      viewer.setInput(ExamServerRepo.INSTANCE.srv().model().getStereotypesApplicableFor(kind));
    } catch (RemoteException | ExamException e) {
      Log.logger(this).error("Cannot load the stereotypes", e);
      setErrorMessage("The stereotypes could not be loaded: " + e.getMessage());
    }
    setControl(c);
  }

  @Override
  protected boolean checkConstraint(ModifyEvent e) {
    // Any choice, including none at all, is valid, so the page is always complete.
    return true;
  }

  /**
   * Adds the ids of the checked stereotypes to the create TO.
   */
  public void fillCreateElementTO(CreateElementTO to) {
    // Appends one id per checked element to the TO's existing list; each element is an ObjectTO
    // from the server's input.
    for (Object o : viewer.getCheckedElements()) {
      to.getStereotypeIds().add(((ObjectTO) o).getId());
    }
  }
}
