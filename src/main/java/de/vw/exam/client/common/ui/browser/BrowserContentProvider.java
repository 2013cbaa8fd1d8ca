package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.rmi.RemoteException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * The content of the model browser trees: the open EXAM projects (input: the workspace root), below a project the
 * children of its model's root package, below an element its children, all loaded from the connected server.
 */
public class BrowserContentProvider implements ITreeContentProvider {

  private static final Object[] NONE = new Object[0];

  @Override
  public Object[] getElements(Object input) {
    if (input instanceof IWorkspaceRoot) {
      return ProjectHelperExam.getOpenEXAMProjects();
    }
    return input instanceof Object[] ? (Object[]) input : getChildren(input);
  }

  @Override
  public Object[] getChildren(Object parent) {
    ExamServer server = ExamServerRepo.INSTANCE.getSafe();
    ModelElementTO owner = parent instanceof IProject ? root((IProject) parent)
        : parent instanceof ModelElementTO ? (ModelElementTO) parent : null;
    if (server == null || owner == null) {
      return NONE;
    }
    try {
      return server.modeler().getChildren(owner.getId()).toArray();
    } catch (RemoteException | ExamException e) {
      Log.logger(this).error("Cannot load the children of " + owner.getId(), e);
      return NONE;
    }
  }

  /**
   * @return the parent element, the project for the elements on the top level, the workspace root for projects; null
   *         for an element the server does not have (any more)
   */
  @Override
  public Object getParent(Object element) {
    if (element instanceof IProject) {
      return ResourcesPlugin.getWorkspace().getRoot();
    }
    ExamServer server = ExamServerRepo.INSTANCE.getSafe();
    if (server == null || !(element instanceof ModelElementTO)) {
      return null;
    }
    try {
      BrowserElementTO parent = server.modeler().getParent((ModelElementTO) element);
      if (parent == null || !parent.getId().equals(server.modeler().getRootElement().getId())) {
        return parent;
      }
      for (IProject project : ProjectHelperExam.getOpenEXAMProjects()) {
        if (root(project) != null) {
          return project;
        }
      }
    } catch (RemoteException | ExamException e) {
      // the element is gone (deleted) or the server is away: no parent
    }
    return null;
  }

  @Override
  public boolean hasChildren(Object element) {
    return getChildren(element).length > 0;
  }

  /** The model root of the project, null unless the project is the one connected. */
  private static ModelElementTO root(IProject project) {
    IElementTOAdapter adapter = ExamAdapterManager.getAdapter(project, IElementTOAdapter.class);
    return adapter == null ? null : adapter.adapt(project);
  }
}
