package de.vw.exam.client.common.wizards;

import de.vw.exam.client.common.ui.browser.BrowserTools;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Base of the wizards that create an EXAM element (File > New, the model browser's New menu): on finish it creates
 * the element on the server ({@link #createNewObject()}), tells the browsers and selects the new element there.
 */
public abstract class AbstractEXAMNewResourceWizard extends Wizard implements INewWizard {

  private static final String HELP_PREFIX = "de.vw.exam.client.assistance.help.";

  private IStructuredSelection selection = StructuredSelection.EMPTY;
  private String pageTitle;

  @Override
  public void init(IWorkbench workbench, IStructuredSelection sel) {
    selection = sel == null ? StructuredSelection.EMPTY : sel;
  }

  /**
   * @return the selection the wizard was started on
   */
  public IStructuredSelection getSelection() {
    return selection;
  }

  /**
   * Sets the title of all pages, the ones added later included.
   */
  protected void setPageTitle(String title) {
    pageTitle = title;
    for (IWizardPage page : getPages()) {
      ((WizardPage) page).setTitle(title);
    }
  }

  @Override
  public void addPage(IWizardPage page) {
    super.addPage(page);
    if (pageTitle != null) {
      ((WizardPage) page).setTitle(pageTitle);
    }
  }

  /**
   * @return the help context id of the wizard; its pages append "-1", "-2" ...
   */
  public String getHelpID() {
    return HELP_PREFIX + getClass().getSimpleName();
  }

  /**
   * Tells whether the wizard may create its element in a package that is not inside a model domain.
   */
  public boolean isAvailableOutsideModelDomain() {
    return false;
  }

  /**
   * Creates the element on the server from the pages.
   *
   * @return what was created and where
   */
  protected abstract CreationResult createNewObject() throws RemoteException, ExamException;

  @Override
  public boolean performFinish() {
    CreationResult result;
    try {
      result = createNewObject();
    } catch (RemoteException | ExamException e) {
      Log.logger(this).error("Creation failed", e);
      MessageDialog.openError(getShell(), getWindowTitle(), "The element could not be created: " + e.getMessage());
      return false;
    }
    if (result != null && result.getCreatedElement() instanceof ModelElementTO) {
      ElementChangedNotifier.notifyParentContentModified((ModelElementTO) result.getCreatedElement());
      BrowserTools.selectInOpenBrowser(result.getCreatedElement());
    }
    return true;
  }
}
