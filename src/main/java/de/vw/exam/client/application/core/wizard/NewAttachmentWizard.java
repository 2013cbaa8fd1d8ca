/*
 * Creates an attachment element on the server and uploads the chosen file to it through a two-page
 * wizard. The first page supplies name, package, file type and file path, and the second adds
 * stereotypes. performFinish wraps the inherited finish in the container's progress dialog.
 * createNewObject builds the transfer object from both pages, creates the element, then uploads
 * the file under the new element's id.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.wizards.AbstractEXAMNewResourceWizard;
import de.vw.exam.client.common.wizards.CreationResult;
import de.vw.exam.client.common.wizards.page.SelectStereotypesWizardPage;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.create.CreateAttachmentTO;
import de.vw.exam.shared.ws1.create.CreateMeta;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard to create a new Attachment.
 */
public class NewAttachmentWizard
    extends AbstractEXAMNewResourceWizard {

  /**
   * Assigned in addPages, so it is null before that. createNewObject reads the element fields,
   * file type, filename and target package from it.
   */
  protected NewAttachmentWizardPage page1;
  protected SelectStereotypesWizardPage page2;

  // Initialization

  @Override
  public void init(IWorkbench workbench, IStructuredSelection sel) {
    super.init(workbench, sel);

    setWindowTitle("New Attachment");
    setPageTitle("Attachment");
    setDefaultPageImageDescriptor(ImageHelper.getImageDescriptor(ImageConstants.WIZBAN_NEW_ATTACHMENT));
    // Needed so that getContainer().run in performFinish can show a progress monitor while the
    // upload runs.
    setNeedsProgressMonitor(true);
  }

  @Override
  public void addPages() {
    page1 = new NewAttachmentWizardPage(getSelection());
    page1.setDescription("Create a new Attachment.");
    // Help IDs are the wizard's help ID plus a page suffix, "-1" here and "-2" for the stereotype
    // page.
    page1.setHelp(getHelpID() + "-1");
    addPage(page1);

    // The stereotype page is given the attachment element kind.
    page2 = new SelectStereotypesWizardPage(ElementKind.ATTACHMENT);
    page2.setDescription("Select additional Stereotypes.");
    page2.setHelp(getHelpID() + "-2");
    addPage(page2);
  }

  // object creation

  @Override
  public boolean performFinish() {
    // The anonymous runnables write the result through a one-element array because captured locals
    // must be effectively final. It stays false if the run fails before the assignment.
    final boolean[] created = new boolean[1];
    try {
      // fork=true runs the runnable off the UI thread, and cancelable=false hides the cancel
      // button.
      getContainer().run(true, false, new IRunnableWithProgress() {

        @Override
        public void run(final IProgressMonitor monitor)
            throws InvocationTargetException, InterruptedException {
          // IProgressMonitor.UNKNOWN gives an indeterminate bar, since no step counts are
          // reported.
          monitor.beginTask("Uploading Attachment...", IProgressMonitor.UNKNOWN);
          try {
            // SWT widgets may only be accessed on the UI thread. syncExec blocks this worker
            // thread until the inherited finish has returned.
            Display.getDefault().syncExec(new Runnable() {

              @Override
              public void run() {
                created[0] = NewAttachmentWizard.super.performFinish();
              }

            });
          } finally {
            // In the finally block, so the monitor is closed even when syncExec throws.
            monitor.done();
          }
        }


      });
    } catch (InvocationTargetException | InterruptedException e) {
      // Failures are logged and not rethrown. If created[0] was never set, false is returned and
      // the dialog stays open.
      Log.logger(this).error("Creation of new Attachment failed. ", e);
    }

    return created[0];
  }

  @Override
  protected CreationResult createNewObject() throws RemoteException, ExamException {
    // The upload needs the id that createElement returns, so the element is created first. If the
    // upload throws, the element already exists and the exception propagates to the caller.
    CreateAttachmentTO newAtt = CreateMeta.FACTORY.createCreateAttachmentTO();
    page1.fillCreateElementTO(newAtt);
    // getType never returns blank text; it falls back to "Unknown".
    newAtt.setFileType(page1.getType());

    page2.fillCreateElementTO(newAtt);

    final String filename = page1.getFilename();
    CreationResult result = new CreationResult();
    BrowserElementTO newObj = ExamServerRepo.INSTANCE.srv().modeler().createElement(newAtt);
    result.setCreatedElement(newObj);
    ExamServerRepo.INSTANCE.srv().modeler().uploadAttachment(newObj.getId(), filename);

    // The result's container is the package chosen on the first page, not a value returned by the
    // server.
    result.setContainer(page1.getPackage());
    return result;
  }

}
