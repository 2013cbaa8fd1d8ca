/*
 * Gives browser elements their display name, falling back to their id. Their icon comes from the
 * stereotype icon cache when a server is connected and the element names an icon stereotype;
 * otherwise a shared workbench image is chosen by element kind. Projects get their name and the
 * shared project image. Any other object is handed to its IWorkbenchAdapter for label and image.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.client.common.core.stereotype.StereotypeIconCache;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Labels and icons of the model browser trees and tables: a model element shows its name and the icon of its icon
 * stereotype, if that has one, else an icon of its kind; a project its name; anything else what its
 * {@link IWorkbenchAdapter} gives.
 */
public class BrowserWorkbenchAdapterLabelProvider extends ColumnLabelProvider {

  @Override
  public String getText(Object element) {
    if (element instanceof BrowserElementTO) {
      BrowserElementTO to = (BrowserElementTO) element;
      // Without a name the id is shown, so the row is never blank.
      return to.getName() == null ? to.getId() : to.getName().getDisplayText();
    }
    if (element instanceof IProject) {
      return ((IProject) element).getName();
    }
    IWorkbenchAdapter adapter = Adapters.adapt(element, IWorkbenchAdapter.class);
    // Without an adapter the text is String.valueOf, which gives "null" for a null element.
    return adapter != null ? adapter.getLabel(element) : String.valueOf(element);
  }

  @Override
  public Image getImage(Object element) {
    if (element instanceof BrowserElementTO) {
      return kindImage((BrowserElementTO) element);
    }
    if (element instanceof IProject) {
      return PlatformUI.getWorkbench().getSharedImages().getImage(IDE.SharedImages.IMG_OBJ_PROJECT);
    }
    IWorkbenchAdapter adapter = Adapters.adapt(element, IWorkbenchAdapter.class);
    // No adapter means no image.
    return adapter == null ? null : ImageHelper.getImage(adapter.getImageDescriptor(element));
  }

  private static Image kindImage(BrowserElementTO to) {
    ExamServer server = ExamServerRepo.INSTANCE.getSafe();
    // The cache needs a connected server; an empty id means the element has no icon stereotype.
    if (server != null && !to.getIconStereotypeId().isEmpty()) {
      Image icon = StereotypeIconCache.INSTANCE.getIcon(server, to.getIconStereotypeId());
      // A stereotype without a usable icon falls through to the kind image.
      if (icon != null) {
        return icon;
      }
    }
    ElementKind kind = to.getType();
    // Package variants show a folder, attachments a file, and every other kind the generic element
    // image.
    String key = ElementKindUtil.PACKAGE_VARIANTS.contains(kind) ? ISharedImages.IMG_OBJ_FOLDER
        : kind == ElementKind.ATTACHMENT ? ISharedImages.IMG_OBJ_FILE : ISharedImages.IMG_OBJ_ELEMENT;
    // Shared images belong to the workbench and must not be disposed by this provider.
    return PlatformUI.getWorkbench().getSharedImages().getImage(key);
  }
}
