package de.vw.exam.client.utilities.util.color;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Named colours (shared, owned by the JFace colour registry) and conversion between RGB and "#rrggbb".
 */
public final class ColorHelper {

  private ColorHelper() {
  }

  /**
   * @param name "white", "COLOR_GREY" or any key of the JFace colour registry
   * @return the shared colour (never to be disposed), or null for an unknown name
   */
  public static Color get(String name) {
    ColorRegistry registry = JFaceResources.getColorRegistry();
    if (!registry.hasValueFor(name)) {
      if ("white".equals(name)) {
        registry.put(name, new RGB(255, 255, 255));
      } else if ("COLOR_GREY".equals(name)) {
        registry.put(name, new RGB(128, 128, 128));
      }
    }
    return registry.get(name);
  }

  /**
   * @return the colour as "#rrggbb"
   */
  public static String toHexColor(RGB rgb) {
    return String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue);
  }

  /**
   * @param hexColor a colour as "#rrggbb" (the '#' is optional), may be null
   * @return the colour, or null if the text is no such colour
   */
  public static RGB toRGBColor(String hexColor) {
    if (hexColor == null) {
      return null;
    }
    String hex = hexColor.startsWith("#") ? hexColor.substring(1) : hexColor;
    if (hex.length() != 6) {
      return null;
    }
    try {
      int v = Integer.parseInt(hex, 16);
      return new RGB(v >> 16 & 0xff, v >> 8 & 0xff, v & 0xff);
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
