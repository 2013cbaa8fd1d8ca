/*
 * Appearance of a stereotype, nested in StereotypeDetailsPropertiesTO as viewData and created via
 * TypesMeta.FACTORY; CreateStereotypeTO holds the same fields flat. The font is given as a name
 * with an int style and size, and the icon as a raw byte array.
 */
package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ecore.data.ExamEObject;

/** The appearance of an icon stereotype; colours are hex strings, null when not set. */
public class StereotypeViewDataTO extends ExamEObject {

  public String getFgColor() {
    return str("fgColor");
  }

  public void setFgColor(String value) {
    set("fgColor", value);
  }

  public String getBgColor() {
    return str("bgColor");
  }

  public void setBgColor(String value) {
    set("bgColor", value);
  }

  public String getFontName() {
    return str("fontName");
  }

  public void setFontName(String value) {
    set("fontName", value);
  }

  /**
   * An int code, stored and returned as given; no range check is made here.
   */
  public int getFontStyle() {
    return integer("fontStyle");
  }

  public void setFontStyle(int value) {
    set("fontStyle", value);
  }

  public int getFontSize() {
    return integer("fontSize");
  }

  public void setFontSize(int value) {
    set("fontSize", value);
  }

  public byte[] getIconData() {
    return (byte[]) get("iconData");
  }

  public void setIconData(byte[] value) {
    set("iconData", value);
  }
}
