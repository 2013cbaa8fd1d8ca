package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.common.wizards.CreationResult;
import de.vw.exam.client.rpc.api.Auth;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import java.rmi.RemoteException;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard to create a new UserCircle or UserGroup on the EXAM server. The kind is the parameter of the wizard's
 * class in plugin.xml ("UserCircle" or "UserGroup"); the created subject is announced through the
 * {@link ObjectChangedNotifier}.
 */
public class NewSubjectWizard extends AbstractEXAMNewResourceWizard implements IExecutableExtension {

  private static final String USER_GROUP = "UserGroup";

  private String kind = "UserCircle";
  private NewSubjectWizardPage page;

  @Override
  public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
    if (data instanceof String) {
      kind = (String) data;
    }
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection sel) {
    super.init(workbench, sel);
    setWindowTitle("New " + kind);
    setPageTitle(kind);
  }

  @Override
  public void addPages() {
    page = new NewSubjectWizardPage(kind);
    page.setDescription("Create a new " + kind + ".");
    page.setHelp(getHelpID() + "-1");
    addPage(page);
  }

  @Override
  protected CreationResult createNewObject() throws RemoteException, ExamException {
    Auth auth = ExamServerRepo.INSTANCE.srv().auth();
    AdminBrowserTO subject = USER_GROUP.equals(kind)
        ? auth.createUserGroup(page.getSubjectName(), page.getSubjectDescription())
        : auth.createUserCircle(page.getSubjectName(), page.getSubjectDescription());

    // notify listeners that a new subject has been created.
    ObjectChangedNotifier.notifyObjectCreated(subject);

    return new CreationResult();
  }
}
