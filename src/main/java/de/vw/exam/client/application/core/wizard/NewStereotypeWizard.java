/*
 * Creates a stereotype through a two-page wizard. init sets the titles and banner image, and
 * addPages builds a name/package/description page and an options page. createNewObject merges both
 * pages into one CreateStereotypeTO and sends it to the server. It returns the created element
 * together with the package chosen on the first page.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.common.wizards.CreationResult;
import de.vw.exam.client.common.wizards.page.NamePackageDescriptionWizardPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateStereotypeTO;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for creating a new stereotype.
 */
public class NewStereotypeWizard extends AbstractEXAMNewResourceWizard
{
  /**
   * Both pages are assigned only in addPages, so createNewObject depends on addPages having run
   * first.
   */
  private NamePackageDescriptionWizardPage page1;
  private StereotypeOptionsWizardPage page2;

  @Override
  public void init(IWorkbench workbench, IStructuredSelection sel)
  {
    super.init(workbench, sel);
    setWindowTitle("New Stereotype");
    setPageTitle("Stereotype");
    setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_STEREOTYPE));
  }

  @Override
  public void addPages()
  {
    // add a page to provide a name
    page1 = new NamePackageDescriptionWizardPage("Stereotype", this.getSelection());
    page1.setDescription("Create a new Stereotype.");
    // The suffixes -1 and -2 give each page its own help ID, derived from the wizard's help ID.
    page1.setHelp(this.getHelpID() + "-1");
    addPage(page1);

    // add an option page
    page2 = new StereotypeOptionsWizardPage();
    page2.setDescription("Set Stereotype specific properties.");
    page2.setHelp(this.getHelpID() + "-2");
    addPage(page2);
  }

  @Override
  protected CreationResult createNewObject() throws RemoteException, ExamException
  {
    // get the information about the element from the wizard page
    CreateStereotypeTO newSt = CreateMeta.FACTORY.createCreateStereotypeTO();
    // Copies the values gathered on the first page (name, package, description) into the transfer
    // object.
    this.page1.fillCreateElementTO(newSt);

    StereotypeViewDataTO viewData = this.page2.getViewData();
    // Each display property is copied one by one from the options page's view data, so a new
    // property in StereotypeViewDataTO is not sent unless it is also copied here.
    newSt.setBgColor(viewData.getBgColor());
    newSt.setFgColor(viewData.getFgColor());
    newSt.setFontName(viewData.getFontName());
    newSt.setFontSize(viewData.getFontSize());
    newSt.setFontStyle(viewData.getFontStyle());
    newSt.setIconData(viewData.getIconData());

    // Appends to the list returned by the transfer object instead of setting a new one.
    newSt.getApplicableTo().addAll(this.page2.getAssignedTo());

    // now create the new element
    BrowserElementTO newObj = ExamServerRepo.INSTANCE.srv().modeler().createElement(newSt);

    // collect the created element and its container
    CreationResult result = new CreationResult();
    result.setCreatedElement(newObj);
    // The container is the package chosen on the first page, not a parent reported back by the
    // server.
    result.setContainer(page1.getPackage());

    return result;
  }

}
