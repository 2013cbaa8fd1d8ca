/*
 * Request for creating a stereotype: the common CreateElementTO fields plus its appearance and the
 * element kinds it applies to. The appearance fields match those of StereotypeViewDataTO one for
 * one, but here they are kept flat instead of nested in a view-data object.
 */
package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import org.eclipse.emf.common.util.EList;

/** Creates a stereotype. */
public class CreateStereotypeTO extends CreateElementTO {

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

  /**
   * No setter: the kinds are added to the returned list.
   */
  public EList<ElementKind> getApplicableTo() {
    return list("applicableTo");
  }
}
