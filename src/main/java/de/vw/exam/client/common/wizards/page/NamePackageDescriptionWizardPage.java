package de.vw.exam.client.common.wizards.page;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IPackageTOAdapter;
import de.vw.exam.client.common.core.constraints.ResultModel;
import de.vw.exam.client.common.ui.controls.FieldDecorator;
import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.rmi.RemoteException;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The first page of the new-element wizards: name, parent package and description of the element, on a grid of 3
 * columns. The package is preset from the selection: a selected package, the package of a selected element, or the
 * root package of a selected project.
 */
public class NamePackageDescriptionWizardPage extends AbstractEXAMWizardPage {

  /** The selection the wizard was started on. */
  protected IStructuredSelection selection;

  private Text nameText;
  private ElementSelector packageSelector;
  private Text descriptionText;
  private PackageTO initialPackage;
  private boolean packageSet;

  public NamePackageDescriptionWizardPage(String pageName, IStructuredSelection selection) {
    super(pageName);
    this.selection = selection;
    setPageComplete(false);
  }

  @Override
  public void createControl(Composite parent) {
    initializeDialogUnits(parent);
    Composite grid = new Composite(parent, SWT.NONE);
    grid.setLayout(new GridLayout(3, false));
    createNamePart(grid);
    createPackagePart(grid);
    createDescriptionPart(grid);
    setControl(grid);
    setPageComplete(checkConstraint(null));
    setErrorMessage(null);
  }

  /**
   * Creates the name row.
   */
  protected void createNamePart(Composite parent) {
    new Label(parent, SWT.NONE).setText("Name:");
    nameText = new Text(parent, SWT.BORDER);
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    FieldDecorator.decorateFieldAsRequired(nameText);
    nameText.addModifyListener(this);
  }

  /**
   * Creates the package row.
   */
  protected void createPackagePart(Composite parent) {
    if (!packageSet && selection != null && !selection.isEmpty()) {
      initialPackage = packageOf(selection.getFirstElement());
    }
    packageSelector = new ElementSelector(ElementKind.PACKAGE, true, initialPackage);
    packageSelector.createPartControl(parent);
    packageSelector.addModifyListener(this);
  }

  /**
   * Creates the description row.
   */
  protected void createDescriptionPart(Composite parent) {
    Label label = new Label(parent, SWT.NONE);
    label.setText("Description:");
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
    descriptionText = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
    gd.heightHint = convertHeightInCharsToPixels(5);
    descriptionText.setLayoutData(gd);
  }

  private static PackageTO packageOf(Object selected) {
    if (selected instanceof ModelElementTO && !(selected instanceof PackageTO)) {
      ExamServer server = ExamServerRepo.INSTANCE.getSafe();
      try {
        selected = server == null ? null : server.modeler().getParent((ModelElementTO) selected);
      } catch (RemoteException | ExamException e) {
        Log.logger(NamePackageDescriptionWizardPage.class).error("Cannot load the parent package", e);
        return null;
      }
    }
    IPackageTOAdapter adapter = ExamAdapterManager.getAdapter(selected, IPackageTOAdapter.class);
    return adapter == null ? null : adapter.adaptToPackageTO(selected);
  }

  /**
   * Checks the name and the package: both must be given, and the package must lie inside a model domain unless the
   * wizard may create its element outside of them.
   */
  @Override
  protected boolean checkConstraint(ModifyEvent e) {
    if (nameText.getText().trim().isEmpty()) {
      return updatePageStatus(new ResultModel("Enter a name."));
    }
    PackageTO pkg = getPackage();
    if (pkg == null) {
      return updatePageStatus(new ResultModel("Select a package."));
    }
    if (getWizard() instanceof AbstractEXAMNewResourceWizard
        && !((AbstractEXAMNewResourceWizard) getWizard()).isAvailableOutsideModelDomain() && !inModelDomain(pkg)) {
      return updatePageStatus(new ResultModel("The package must lie inside a model domain."));
    }
    return true;
  }

  private static boolean inModelDomain(PackageTO pkg) {
    ExamServer server = ExamServerRepo.INSTANCE.getSafe();
    BrowserElementTO e = pkg;
    try {
      while (e instanceof ModelElementTO && !(e instanceof ModelDomainTO) && server != null) {
        e = server.modeler().getParent((ModelElementTO) e);
      }
    } catch (RemoteException | ExamException ex) {
      Log.logger(NamePackageDescriptionWizardPage.class).error("Cannot load the parent package", ex);
    }
    return e instanceof ModelDomainTO;
  }

  /**
   * Presets the package; it may be called before the page's controls exist.
   */
  public void setPackage(PackageTO pkg) {
    packageSet = true;
    initialPackage = pkg;
    if (packageSelector != null) {
      packageSelector.setSelectedElement(pkg);
    }
  }

  /**
   * @return the chosen parent package, or null
   */
  public PackageTO getPackage() {
    return packageSelector != null ? (PackageTO) packageSelector.getSelectedElement() : initialPackage;
  }

  /**
   * Copies name, package and description into the create TO.
   */
  public void fillCreateElementTO(CreateElementTO to) {
    to.setName(NameUtil.createSimpleNameTO(nameText.getText().trim()));
    to.setParentId(getPackage().getId());
    to.setDescription(descriptionText.getText());
  }
}
