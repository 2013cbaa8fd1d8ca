/*
 * Collects a model domain's name, package, type, rights, user circles and domain dependencies over
 * three pages, then creates it on the server in one call. The first page's type radio buttons
 * notify the rights page and the dependency page through type listeners. createNewObject copies
 * each page's data into the transfer object, sends it, and reports the created element to
 * ObjectChangedNotifier. Dialog settings are kept in a section named after the runtime class.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.common.wizards.CreationResult;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateModelDomainTO;

import java.rmi.RemoteException;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard to create a new ModelDomain.
 */
public class NewModelDomainWizard
    extends AbstractEXAMNewResourceWizard {

  private NewModelDomainWizardPage page1;
  private ModelDomainRightsWizardPage page2;
  private ModelDomainDependencyWizardPage page3;

  {
    // Runs before any constructor body. It looks up the plugin's dialog-settings section keyed by
    // the class's simple name and creates that section on first use, so the settings persist per
    // wizard class.
    CorePlugin plugin = CorePlugin.getDefault();
    IDialogSettings workbenchSettings = plugin.getDialogSettings();
    IDialogSettings section = workbenchSettings.getSection(getClass().getSimpleName());
    if (section == null) {
      section = workbenchSettings.addNewSection(getClass().getSimpleName());
    }
    setDialogSettings(section);
  }

  // Initialization

  @Override
  public void init(IWorkbench workbench, IStructuredSelection sel) {
    super.init(workbench, sel);

    setWindowTitle("New ModelDomain");
    setPageTitle("ModelDomain");
    setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_DOMAIN));
  }

  @Override
  public void addPages() {
    page1 = new NewModelDomainWizardPage(getSelection());
    page1.setHelp(getHelpID() + "-1");
    addPage(page1);

    page2 = new ModelDomainRightsWizardPage();
    page2.setHelp(getHelpID() + "-2");
    addPage(page2);

    page3 = new ModelDomainDependencyWizardPage();
    page3.setHelp(getHelpID() + "-3");
    addPage(page3);

    // Pages 2 and 3 must already exist here. They receive typeChanged calls whenever a type radio
    // button on page 1 fires a selection event.
    page1.addTypeListener(page2);
    page1.addTypeListener(page3);
  }

  // object creation

  @Override
  protected CreationResult createNewObject() throws RemoteException, ExamException {
    CreateModelDomainTO newDomain = CreateMeta.FACTORY.createCreateModelDomainTO();
    page1.fillCreateElementTO(newDomain);

    // Read from the radio buttons: LIBRARY unless TestLogic is selected.
    ElementKind type = page1.getType();
    newDomain.setType(type);

    // Rights are added as objects, while circles and used domains are sent as ids only.
    newDomain.getAssignedRights().addAll(page2.getRights());
    for (AdminObjectTO circle : page2.getCircles()) {
      newDomain.getUserCircles().add(circle.getId());
    }


    for (ModelDomainTO domain : page3.getSelectedDomains()) {
      newDomain.getUsedModelDomains().add(domain.getId());
    }
    // Optional: when no domain is chosen for copying, no copy-relations source is set.
    ModelDomainTO domain = page3.getDomainToCopy();
    if (domain != null) {
      newDomain.setCopyRelationsFrom(domain.getId());
    }

    // A RemoteException or ExamException thrown here propagates before any result is built or any
    // notification is sent.
    BrowserElementTO newObj = ExamServerRepo.INSTANCE.srv().modeler().createModelDomain(newDomain);

    CreationResult result = new CreationResult();
    result.setCreatedElement(newObj);
    result.setContainer(page1.getPackage());

    // notify listeners that a new ModelDomain has been created.
    ObjectChangedNotifier.notifyObjectCreated(newObj);

    return result;
  }

  @Override
  public boolean isAvailableOutsideModelDomain() {
    return true;
  }

}
