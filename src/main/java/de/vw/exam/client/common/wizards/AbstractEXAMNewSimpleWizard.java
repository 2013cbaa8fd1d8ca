package de.vw.exam.client.common.wizards;

import de.vw.exam.client.common.wizards.page.NamePackageDescriptionWizardPage;
import de.vw.exam.client.common.wizards.page.SelectStereotypesWizardPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.create.CreateElementTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard that creates an element of one kind from its name, package, description and additional stereotypes.
 */
public abstract class AbstractEXAMNewSimpleWizard extends AbstractEXAMNewResourceWizard {

  private NamePackageDescriptionWizardPage page1;
  private SelectStereotypesWizardPage page2;

  /**
   * @return the wizard's banner image
   */
  public abstract ExamImageDescriptor getExamImageDescriptor();

  /**
   * @return the kind of the elements the wizard creates
   */
  public abstract ElementKind getKindOfResourceToCreate();

  /**
   * @return a new, empty Create*TO of the kind
   */
  public abstract CreateElementTO createElement();

  @Override
  public void init(IWorkbench workbench, IStructuredSelection sel) {
    super.init(workbench, sel);
    String kind = kindName();
    setWindowTitle("New " + kind);
    setPageTitle(kind);
    setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(getExamImageDescriptor()));
  }

  @Override
  public void addPages() {
    String kind = kindName();
    page1 = new NamePackageDescriptionWizardPage(kind, getSelection());
    page1.setDescription("Create a new " + kind + ".");
    page1.setHelp(getHelpID() + "-1");
    addPage(page1);

    page2 = new SelectStereotypesWizardPage(getKindOfResourceToCreate());
    page2.setDescription("Select additional Stereotypes.");
    page2.setHelp(getHelpID() + "-2");
    addPage(page2);
  }

  /** The kind's name as the Create*TO class names it, e.g. "Shortname". */
  private String kindName() {
    return createElement().getClass().getSimpleName().replaceAll("^Create|TO$", "");
  }

  @Override
  protected CreationResult createNewObject() throws RemoteException, ExamException {
    CreateElementTO to = createElement();
    page1.fillCreateElementTO(to);
    page2.fillCreateElementTO(to);
    CreationResult result = new CreationResult();
    result.setCreatedElement(ExamServerRepo.INSTANCE.srv().modeler().createElement(to));
    result.setContainer(page1.getPackage());
    return result;
  }
}
