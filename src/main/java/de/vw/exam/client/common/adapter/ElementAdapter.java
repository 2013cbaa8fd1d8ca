/*
 * Adapts model element transfer objects for rename, move and paste. Each operation goes to the
 * modeler of the current server session, and a server failure becomes false, which is logged only
 * for rename. ProjectAdapter reuses the move and paste checks after mapping a project to its model
 * root.
 */
package de.vw.exam.client.common.adapter;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Modeler;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.NameTO;

import java.rmi.RemoteException;

import org.eclipse.core.resources.IProject;

/**
 * The EXAM adapter of model elements; works on the current server session.
 */
final class ElementAdapter implements IExamAdapter, IElementTOAdapter, IPackageTOAdapter {

  static final ElementAdapter INSTANCE = new ElementAdapter();

  private ElementAdapter() {
  }

  @Override
  public boolean rename(Object element, NameTO newName) {
    try {
      // The element must be a ModelElementTO; any other object throws ClassCastException.
      ExamServerRepo.INSTANCE.srv().modeler().rename(((ModelElementTO) element).getId(), newName);
      return true;
    } catch (RemoteException | ExamException e) {
      Log.logger(this).error("Renaming failed: " + e.getMessage(), e);
      return false;
    }
  }

  /**
   * Every element but the model's root package may be moved.
   */
  @Override
  public boolean isMoveable(ModelElementTO element) {
    try {
      // Only the root package has no parent; a failed call also gives false.
      return ExamServerRepo.INSTANCE.srv().modeler().getParent(element) != null;
    } catch (RemoteException | ExamException e) {
      return false;
    }
  }

  /**
   * An element may go into a package (or model domain) that is neither the element itself nor inside it.
   */
  @Override
  public boolean isPasteableTo(ModelElementTO element, Object target) {
    // A project target stands for its model root; any other target must itself be a model element.
    ModelElementTO dest = target instanceof IProject ? ProjectAdapter.INSTANCE.adapt(target) : adapt(target);
    if (!(dest instanceof PackageTO)) {
      return false;
    }
    try {
      Modeler modeler = ExamServerRepo.INSTANCE.srv().modeler();
      ModelElementTO cur = dest;
      // Walks from the destination up to the root. Meeting the element's id means the destination
      // is the element or lies inside it: pasting A into C of A/B/C visits C, B, A and is
      // rejected.
      while (cur != null) {
        if (cur.getId().equals(element.getId())) {
          return false;
        }
        BrowserElementTO parent = modeler.getParent(cur);
        // A parent that is no model element is fetched again by its id.
        cur = parent == null ? null
            : parent instanceof ModelElementTO ? (ModelElementTO) parent : modeler.findById(parent.getId());
      }
      return true;
    } catch (RemoteException | ExamException e) {
      return false;
    }
  }

  @Override
  public ModelElementTO adapt(Object element) {
    return element instanceof ModelElementTO ? (ModelElementTO) element : null;
  }

  @Override
  public PackageTO adaptToPackageTO(Object element) {
    return element instanceof PackageTO ? (PackageTO) element : null;
  }
}
