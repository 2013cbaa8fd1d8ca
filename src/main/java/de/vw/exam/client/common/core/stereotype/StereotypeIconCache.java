package de.vw.exam.client.common.core.stereotype;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The icons of the stereotypes of the models (shared by all views), and the font of a stereotype's appearance.
 */
public enum StereotypeIconCache {
  INSTANCE;

  /** The file patterns of the images that can be stereotype icons. */
  public static final String[] ICONFILE_EXTENSIONS = {"*.png;*.gif;*.jpg;*.jpeg;*.bmp"};

  /** Icon per server, model and stereotype id; null for a stereotype without icon. */
  private final Map<String, Image> icons = new HashMap<>();

  /**
   * @return the icon of the stereotype (owned by the cache), null if it has none or it cannot be loaded; call in the
   *         UI thread
   */
  public Image getIcon(ExamServer server, String stereotypeId) {
    String key = key(server, stereotypeId);
    if (!icons.containsKey(key)) {
      try {
        put(key, server.model().getStereotypeViewData(stereotypeId));
      } catch (Exception e) {
        Log.logger(this).error("Cannot load the icon of the stereotype " + stereotypeId, e);
        return null;
      }
    }
    return icons.get(key);
  }

  /**
   * Takes the changed appearance of a stereotype into the cache.
   *
   * @param viewData the appearance, contained in the properties of the stereotype (they give its id)
   */
  public void updateCache(ExamServer server, StereotypeViewDataTO viewData) {
    if (server != null && viewData.eContainer() instanceof ObjectTO) {
      put(key(server, ((ObjectTO) viewData.eContainer()).getId()), viewData);
    }
  }

  /**
   * Replaces the entry. A replaced image is left alive: a viewer may paint it until it refreshes.
   */
  private void put(String key, StereotypeViewDataTO viewData) {
    byte[] data = viewData == null ? null : viewData.getIconData();
    icons.put(key, data == null ? null : new Image(Display.getCurrent(), StereotypeViewDataUtil.imageData(data)));
  }

  private static String key(ExamServer server, String stereotypeId) {
    return server.getEndpoint() + '|' + server.getModelName() + '|' + stereotypeId;
  }

  /**
   * Takes the font into the appearance and shows it: its description in one label, an example in the other.
   */
  public static void applyFontDescription(FontData fd, CLabel fontText, CLabel exampleText,
      StereotypeViewDataTO viewData) {
    StereotypeViewDataUtil.setFont(viewData, fd);
    fontText.setText(StereotypeViewDataUtil.describe(fd));
    exampleText.setFont(StereotypeViewDataUtil.font(exampleText, fd));
  }

  /**
   * @return the font of the appearance, null if it has none
   */
  public static FontData getFontDescriptorFromStereotype(StereotypeViewDataTO viewData) {
    String name = viewData.getFontName();
    if (name == null || name.isEmpty()) {
      return null;
    }
    return new FontData(name, viewData.getFontSize(), viewData.getFontStyle());
  }
}
