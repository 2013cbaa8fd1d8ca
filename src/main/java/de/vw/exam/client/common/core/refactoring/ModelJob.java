package de.vw.exam.client.common.core.refactoring;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Modeler;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

/**
 * Base of the jobs that change the element tree on the server: runs the change and then tells the views, on
 * the UI thread, which parents' children changed.
 */
abstract class ModelJob extends Job {

  ModelJob(String name) {
    super(name);
  }

  /**
   * Does the change on the server.
   *
   * @return the elements whose parents' children changed
   */
  protected abstract Collection<? extends Object> change(Modeler modeler) throws RemoteException, ExamException;

  @Override
  protected IStatus run(IProgressMonitor monitor) {
    List<ModelElementTO> changed = new ArrayList<>();
    try {
      for (Object o : change(ExamServerRepo.INSTANCE.srv().modeler())) {
        if (o instanceof ModelElementTO) {
          changed.add((ModelElementTO) o);
        }
      }
    } catch (RemoteException | ExamException e) {
      return new Status(IStatus.ERROR, FrameworkUtil.getBundle(getClass()).getSymbolicName(),
          getName() + " failed: " + e.getMessage(), e);
    }
    PlatformUI.getWorkbench().getDisplay().asyncExec(() -> changed.forEach(ElementChangedNotifier::notifyParentContentModified));
    return Status.OK_STATUS;
  }
}
