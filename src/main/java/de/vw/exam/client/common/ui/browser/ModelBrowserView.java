/*
 * Shows the workspace's projects and model elements as a tree that reloads itself on change
 * notifications. createPartControl builds and configures the tree, makes it the site's selection
 * provider, registers the popup menu under the view id, and then subscribes four listeners.
 * dispose unsubscribes the same four. Every listener calls refresh, which moves to the UI thread
 * and does nothing once the tree is disposed. select depends on the tree matching server copies by
 * id, and getAdapter supplies a tabbed property page with this view as contributor.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.rpc.api.notifications.IElementChangedListener;
import de.vw.exam.client.rpc.api.notifications.IObjectChangedListener;
import de.vw.exam.client.rpc.api.notifications.ObjectChangedNotifier;
import de.vw.exam.client.utilities.util.project.IProjectLifecycleListener;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleAdapter;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The model browser: the open EXAM projects and their model elements as a tree. Its selection feeds the element
 * commands of its popup menu (menu id = view id) and the tabbed properties (contributor id = view id). It refreshes
 * when elements, objects or projects change.
 */
public class ModelBrowserView extends ViewPart implements ITabbedPropertySheetPageContributor {

  /** The view's id. */
  public static final String ID = "view.modeler.modelbrowser.nonRestricted";

  /**
   * Null until createPartControl runs; refresh, select and setFocus rely on it being set.
   */
  private TreeViewer viewer;

  /**
   * Any element change reloads the whole tree, not only the changed branch.
   */
  private final IElementChangedListener elementListener = new IElementChangedListener() {
    @Override
    public void elementModified(ModelElementTO element) {
      refresh();
    }

    @Override
    public void parentContentModified(ModelElementTO element) {
      refresh();
    }
  };

  /**
   * Creation and deletion go through objectModified, so only BrowserElementTO objects cause a
   * reload.
   */
  private final IObjectChangedListener objectListener = new IObjectChangedListener() {
    @Override
    public void objectCreated(ObjectTO object) {
      objectModified(object);
    }

    @Override
    public void objectDeleted(ObjectTO object) {
      objectModified(object);
    }

    @Override
    public void objectModified(ObjectTO object) {
      if (object instanceof BrowserElementTO) {
        refresh();
      }
    }
  };

  private final IProjectLifecycleListener projectListener = new ProjectLifecycleAdapter() {
    @Override
    public void projectOpened(IProject project) {
      refresh();
    }

    @Override
    public void projectClosed(IProject project) {
      refresh();
    }
  };

  /** Projects added, removed, opened or closed. */
  private final IResourceChangeListener resourceListener = event -> {
    // The delta can be null; an empty array then means no reload.
    IResourceDelta delta = event.getDelta();
    for (IResourceDelta d : delta == null ? new IResourceDelta[0] : delta.getAffectedChildren()) {
      // The affected children are the projects. An addition or removal, or a change that flips the
      // open state (for example closing a project), triggers one reload. Other changes inside a
      // project do not.
      if (d.getKind() != IResourceDelta.CHANGED || (d.getFlags() & IResourceDelta.OPEN) != 0) {
        refresh();
        // One reload covers all projects, so the loop stops at the first match.
        return;
      }
    }
  };

  @Override
  public void createPartControl(Composite parent) {
    viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
    BrowserTools.configure(viewer);
    // With the workspace root as input, the top level shows the open projects.
    viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
    // Handlers and other parts, such as the Properties view, see the tree's selection through the
    // site.
    getSite().setSelectionProvider(viewer);

    // Menu contributions address this menu by the view id.
    MenuManager menu = new MenuManager("#PopupMenu", ID);
    // Popup contributions go into the standard additions slot.
    menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
    viewer.getTree().setMenu(menu.createContextMenu(viewer.getTree()));
    getSite().registerContextMenu(ID, menu, viewer);

    // Registered only after the tree exists, because each callback calls refresh, which uses the
    // tree.
    ElementChangedNotifier.addElementChangedListener(elementListener);
    ObjectChangedNotifier.addObjectChangedListener(objectListener);
    ProjectLifecycleNotifier.register(projectListener);
    ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceListener, IResourceChangeEvent.POST_CHANGE);
  }

  @Override
  public void dispose() {
    // Mirrors the registrations, so no notification reaches the disposed tree.
    ElementChangedNotifier.removeElementChangedListener(elementListener);
    ObjectChangedNotifier.removeObjectChangedListener(objectListener);
    ProjectLifecycleNotifier.unregister(projectListener);
    ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
    super.dispose();
  }

  /** Reloads the tree on the UI thread. */
  private void refresh() {
    // Notifications can come after the part is closed; a disposed control means nothing to reload.
    if (viewer.getControl().isDisposed()) {
      return;
    }
    Display display = viewer.getControl().getDisplay();
    Runnable r = () -> {
      // Checked again because the control can be disposed between queueing and running.
      if (!viewer.getControl().isDisposed()) {
        viewer.refresh();
      }
    };
    // On the UI thread the reload runs at once; otherwise asyncExec queues it without blocking the
    // notifying thread.
    if (Display.getCurrent() == display) {
      r.run();
    } else {
      display.asyncExec(r);
    }
  }

  /**
   * Expands the tree to the element and selects it (the tree's own TO of the same id).
   */
  public void select(BrowserElementTO element) {
    // The id comparer matches the given copy to the tree's own item. true reveals it, expanding
    // the path found through the content provider's getParent.
    viewer.setSelection(new StructuredSelection(element), true);
  }

  public TreeViewer getViewer() {
    return viewer;
  }

  @Override
  public void setFocus() {
    viewer.getControl().setFocus();
  }

  @Override
  public String getContributorId() {
    // Property tabs registered under this id appear for the view's selection.
    return ID;
  }

  @Override
  public <T> T getAdapter(Class<T> adapter) {
    if (adapter == IPropertySheetPage.class) {
      // Each request builds a new page with this view as its contributor.
      return adapter.cast(new TabbedPropertySheetPage(this));
    }
    return super.getAdapter(adapter);
  }
}
