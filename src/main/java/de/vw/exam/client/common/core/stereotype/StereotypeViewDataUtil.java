package de.vw.exam.client.common.core.stereotype;

import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;

/**
 * Shows the appearance of a stereotype (icon, colours, font) in preview widgets, and reads icon files.
 */
public final class StereotypeViewDataUtil {

  /** The size in pixels of stereotype icons. */
  static final int ICON_SIZE = 16;

  private static final String RESOURCES = StereotypeViewDataUtil.class.getName();

  private StereotypeViewDataUtil() {
  }

  /**
   * Renders the appearance into the widgets; a given font is also copied into the appearance.
   *
   * @param fd the font to show, null for the default font
   * @param controls icon label, font description label, example text label, background colour field and foreground
   *        colour field, in this order (all {@link CLabel}s but the colour fields)
   */
  public static void copyStereotypeFdToWidgets(StereotypeViewDataTO viewData, FontData fd, Control[] controls) {
    CLabel iconLabel = (CLabel) controls[0];
    byte[] icon = viewData.getIconData();
    iconLabel.setImage(icon == null ? null : resources(iconLabel).create(
        ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? imageData(icon) : null)));
    if (fd != null) {
      setFont(viewData, fd);
    }
    ((CLabel) controls[1]).setText(fd == null ? "" : describe(fd));
    Control example = controls[2];
    example.setFont(font(example, fd));
    Color bg = color(viewData.getBgColor());
    Color fg = color(viewData.getFgColor());
    example.setBackground(bg);
    example.setForeground(fg);
    controls[3].setBackground(bg);
    controls[4].setBackground(fg);
  }

  /**
   * Reads an image file as a stereotype icon: scaled to 16x16 and encoded as PNG.
   *
   * @return the PNG bytes, null if the file is no readable image
   */
  public static byte[] loadIconData(String path) {
    try {
      ImageLoader loader = new ImageLoader();
      loader.data = new ImageData[] {new ImageData(path).scaledTo(ICON_SIZE, ICON_SIZE)};
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      loader.save(out, SWT.IMAGE_PNG);
      return out.toByteArray();
    } catch (SWTException e) {
      Log.logger(StereotypeViewDataUtil.class).error("Cannot read the icon " + path, e);
      return null;
    }
  }

  static ImageData imageData(byte[] icon) {
    return new ImageData(new ByteArrayInputStream(icon));
  }

  /**
   * Takes the font into the appearance.
   */
  static void setFont(StereotypeViewDataTO viewData, FontData fd) {
    viewData.setFontName(fd.getName());
    viewData.setFontSize(fd.getHeight());
    viewData.setFontStyle(fd.getStyle());
  }

  /**
   * @return e.g. "Arial, 10pt, bold"
   */
  static String describe(FontData fd) {
    StringBuilder text = new StringBuilder(fd.getName()).append(", ").append(fd.getHeight()).append("pt");
    if ((fd.getStyle() & SWT.BOLD) != 0) {
      text.append(", bold");
    }
    if ((fd.getStyle() & SWT.ITALIC) != 0) {
      text.append(", italic");
    }
    return text.toString();
  }

  /**
   * @return the font, owned by the control; null for null
   */
  static Font font(Control control, FontData fd) {
    return fd == null ? null : resources(control).create(FontDescriptor.createFrom(fd));
  }

  private static Color color(String hex) {
    RGB rgb = ColorHelper.toRGBColor(hex);
    return rgb == null ? null : new Color(rgb);
  }

  /** The resources of a control, disposed with it. */
  private static ResourceManager resources(Control control) {
    ResourceManager manager = (ResourceManager) control.getData(RESOURCES);
    if (manager == null) {
      manager = new LocalResourceManager(JFaceResources.getResources(), control);
      control.setData(RESOURCES, manager);
    }
    return manager;
  }
}
