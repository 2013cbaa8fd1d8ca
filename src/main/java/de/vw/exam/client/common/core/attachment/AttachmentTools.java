package de.vw.exam.client.common.core.attachment;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.shared.ws1.base.AttachedFileTO;

import java.rmi.RemoteException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/** Transfers the file content of attachment elements between the server and local files. */
public final class AttachmentTools {

  private AttachmentTools() {
  }

  /** Asks for a local file and saves the attachment's content into it. */
  public static void downloadAttachmentAsFile(AttachedFileTO element, Shell shell) {
    FileDialog dialog = new FileDialog(shell, SWT.SAVE);
    dialog.setText("Save Attachment As");
    dialog.setFileName(element.getName().getDisplayText());
    dialog.setOverwrite(true);
    String path = dialog.open();
    if (path != null) {
      try {
        ExamServerRepo.INSTANCE.srv().modeler().downloadAttachment(element.getId(), path);
      } catch (RemoteException | ExamException e) {
        MessageDialog.openError(shell, "Download failed", e.getMessage());
      }
    }
  }

  /** Asks for a local file and replaces the attachment's content with it. */
  public static void uploadFileToAttachment(AttachedFileTO element, Shell shell) {
    FileDialog dialog = new FileDialog(shell, SWT.OPEN);
    dialog.setText("Upload File into " + element.getName().getDisplayText());
    String path = dialog.open();
    if (path != null) {
      try {
        ExamServerRepo.INSTANCE.srv().modeler().uploadAttachment(element.getId(), path);
        ElementChangedNotifier.notifyElementModified(element);
      } catch (RemoteException | ExamException e) {
        MessageDialog.openError(shell, "Upload failed", e.getMessage());
      }
    }
  }
}
