package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.core.constraints.ClientChecker;
import de.vw.exam.client.common.wizards.page.ElementSelector;
import de.vw.exam.client.common.wizards.page.NamePackageDescriptionWizardPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.base.StereotypeTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page that asks for the name, package and stereotype of the new tag definition.
 */
public class NewTagDefinitionWizardPage extends NamePackageDescriptionWizardPage
{
  /**
   * Stays null until createPackagePart runs. It is preset from a selected stereotype, otherwise
   * created empty in createStereotypeSelector.
   */
  protected ElementSelector stereotypeSelector = null;

  /**
   * Creates the page.
   *
   * @param selection
   *        a structure selection
   */
  public NewTagDefinitionWizardPage(IStructuredSelection selection)
  {
    super("TagDefinition", selection);
  }

  /**
   * The order matters. The selection is read first, so the package of a selected stereotype is set
   * before the superclass builds the package part, and the selector is already preset when
   * createStereotypeSelector runs.
   */
  @Override
  protected void createPackagePart(Composite parent)
  {
    // check selection for parent package and stereotype
    initParentPackageAndStereotype();
    // superclass does package part
    super.createPackagePart(parent);
    // create stereotype part
    createStereotypeSelector(parent);
  }

  private void initParentPackageAndStereotype()
  {
    // Only the first selected element counts. Any other kind leaves the package and the selector
    // unchanged.
    if (this.selection == null || this.selection.isEmpty())
      return;

    // if the selection is a Stereotype, use the Stereotype as parent
    Object element = this.selection.getFirstElement();
    if (element instanceof StereotypeTO)
    {
      this.stereotypeSelector = new ElementSelector(ElementKind.STEREOTYPE, true, (StereotypeTO) element);
      PackageTO stypParent = getStereotypeParent((StereotypeTO) element);
      setPackage(stypParent);
    }
  }

  /**
   * Returns null when the parent is not a package or cannot be fetched. Every exception is
   * swallowed, so setPackage may receive null.
   */
  protected PackageTO getStereotypeParent(StereotypeTO styp)
  {
    try
    {
      BrowserElementTO parent = ExamServerRepo.INSTANCE.srv().modeler().getParent(styp);
      if (!(parent instanceof PackageTO))
        return null;
      return (PackageTO) parent;
    }
    catch (Exception e)
    {
      // the parent could not be determined
    }
    return null;
  }

  private void createStereotypeSelector(Composite container)
  {
    // A preset selector is reused so the stereotype taken from the selection stays chosen.
    if (this.stereotypeSelector == null)
      this.stereotypeSelector = new ElementSelector(ElementKind.STEREOTYPE, true);

    this.stereotypeSelector.createPartControl(container);
    this.stereotypeSelector.addModifyListener(this);
  }

  @Override
  protected boolean checkConstraint(ModifyEvent e)
  {
    // The stereotype is checked only after the superclass checks have passed.
    if (!super.checkConstraint(e))
      return false;

    if (!updatePageStatus(ClientChecker.checkParentStereotypeNotNull(getStereotype())))
      return false;

    return true;
  }

  /**
   * @return the id of the selected or given parent <code>StereotypeTO</code>
   */
  public String getStereotypeId()
  {
    StereotypeTO styp = getStereotype();
    if (styp != null)
      return styp.getId();
    return null;
  }

  /**
   * @return the selected or given parent <code>StereotypeTO</code>
   */
  public StereotypeTO getStereotype()
  {
    // This is null until the page controls have been created.
    if (this.stereotypeSelector != null)
      return (StereotypeTO) this.stereotypeSelector.getSelectedElement();
    return null;
  }

}
