/*
 * Creates a tag definition through a two-page wizard. The first page gives name, package,
 * description and a parent stereotype, and the second gives the tag type and the type-specific
 * values. createNewObject copies both into one CreateTagDefinitionTO, choosing which details to
 * send by type. It creates the element through the server modeler and returns it together with the
 * chosen package.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.common.wizards.CreationResult;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateTagDefinitionTO;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for creating a new TagDefinition.
 */
public class NewTagDefinitionWizard extends AbstractEXAMNewResourceWizard
{
  /**
   * Both pages are assigned only in addPages, so createNewObject depends on addPages having run
   * first.
   */
  private NewTagDefinitionWizardPage page1;
  private TagDefinitionDetailsWizardPage page2;

  @Override
  public void init(IWorkbench workbench, IStructuredSelection sel)
  {
    super.init(workbench, sel);
    setWindowTitle("New TagDefinition");
    setPageTitle("TagDefinition");
    setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_TAGDEFINITION));
  }

  @Override
  public void addPages()
  {
    // add a page to provide a TagDefinition definition name
    page1 = new NewTagDefinitionWizardPage(this.getSelection());
    page1.setDescription("Create a new TagDefinition.");
    page1.setHelp(this.getHelpID() + "-1");
    addPage(page1);

    this.page2 = new TagDefinitionDetailsWizardPage();
    this.page2.setDescription("Set TagDefinition-specific properties.");
    this.page2.setHelp(this.getHelpID() + "-2");
    addPage(this.page2);
  }

  @Override
  protected CreationResult createNewObject() throws RemoteException, ExamException
  {
    // get the information about the element from the wizard page
    CreateTagDefinitionTO newTd = CreateMeta.FACTORY.createCreateTagDefinitionTO();
    page1.fillCreateElementTO(newTd);
    // The ID is null when the first page has no stereotype selector, because getStereotypeId then
    // returns null.
    newTd.setStereotypeId(page1.getStereotypeId());

    TagDefType type = page2.getType();
    newTd.setTagDefType(type);
    // Only the data that matches the type is copied, so values entered for another type on the
    // details page are dropped.
    switch (type)
    {
      // STRING and RICH_TEXT both store the entered text as the default value.
      case STRING:
      case RICH_TEXT:
        newTd.setDefaultValue(page2.getDefaultValue());
        break;
      case REFERENCES:
        // Appends to the transfer object's own list rather than replacing it.
        newTd.getAllowedReferences().addAll(page2.getReferenced());
        break;
      case BOOL:
        // The boolean is stored as text: a ticked box becomes the default value "true", an
        // unticked one "false".
        newTd.setDefaultValue(String.valueOf(page2.getBoolean()));
        break;
      case ENUM:
        newTd.getEnumLiterals().addAll(page2.getEnumLiterals());
        break;
      // Any other type sends only the type itself, with no default value, references or literals.
      default:
        break;
    }

    // now create the new element
    BrowserElementTO newObj = ExamServerRepo.INSTANCE.srv().modeler().createElement(newTd);

    // collect the created element and its container
    CreationResult result = new CreationResult();
    result.setCreatedElement(newObj);
    // The container is the package from the first page, which may have been taken from a selected
    // stereotype's parent.
    result.setContainer(page1.getPackage());

    return result;
  }

}
