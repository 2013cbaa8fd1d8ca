package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Helpers of the model browser and its trees.
 */
public final class BrowserTools {

  /**
   * Matches tree elements: transfer objects by id (the server sends fresh copies), anything else by equals.
   */
  public static final IElementComparer ID_COMPARER = new IElementComparer() {
    @Override
    public boolean equals(Object a, Object b) {
      if (a instanceof ObjectTO && b instanceof ObjectTO) {
        return a == b || !((ObjectTO) a).getId().isEmpty() && ((ObjectTO) a).getId().equals(((ObjectTO) b).getId());
      }
      return Objects.equals(a, b);
    }

    @Override
    public int hashCode(Object element) {
      return element instanceof ObjectTO ? ((ObjectTO) element).getId().hashCode() : Objects.hashCode(element);
    }
  };

  private BrowserTools() {
  }

  /**
   * Gives a viewer the model browser's content, labels, order and element matching; its input is then the workspace
   * root.
   */
  public static void configure(StructuredViewer viewer) {
    viewer.setComparer(ID_COMPARER);
    viewer.setContentProvider(new BrowserContentProvider());
    viewer.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider());
    viewer.setComparator(new BrowserViewComparator());
  }

  /**
   * @return a filter that keeps the projects and the elements of the kinds
   */
  public static ViewerFilter kindFilter(Set<ElementKind> kinds) {
    return new ViewerFilter() {
      @Override
      public boolean select(Viewer viewer, Object parent, Object element) {
        return !(element instanceof BrowserElementTO) || kinds.contains(((BrowserElementTO) element).getType());
      }
    };
  }

  /**
   * Switches to the perspective, opens the model browser view in it and selects the element there.
   *
   * @param perspectiveId the perspective
   * @param viewId the model browser view
   * @param element the element to reveal
   */
  public static void showInBrowser(String perspectiveId, String viewId, ModelElementTO element) {
    IWorkbench workbench = PlatformUI.getWorkbench();
    try {
      IWorkbenchPage page = workbench.showPerspective(perspectiveId, workbench.getActiveWorkbenchWindow());
      IViewPart view = page.showView(viewId);
      if (view instanceof ModelBrowserView) {
        ((ModelBrowserView) view).select(element);
      }
    } catch (WorkbenchException e) {
      Log.logger(BrowserTools.class).error("Cannot show " + element.getId() + " in the model browser", e);
    }
  }

  /**
   * Selects the element in the model browser of the active page, if the browser is open there.
   */
  public static void selectInOpenBrowser(BrowserElementTO element) {
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    IWorkbenchPage page = window == null ? null : window.getActivePage();
    IViewPart view = page == null ? null : page.findView(ModelBrowserView.ID);
    if (view instanceof ModelBrowserView) {
      ((ModelBrowserView) view).select(element);
    }
  }
}
