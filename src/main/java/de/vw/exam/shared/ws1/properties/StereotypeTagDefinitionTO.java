package de.vw.exam.shared.ws1.properties;

/** A tag definition as listed in the stereotype details, with its full name in the model. */
public class StereotypeTagDefinitionTO extends TagDefTO {

  /**
   * The full name of the tag definition in the model, read from the "fullname" key next to the
   * inherited tag definition data.
   */
  public String getFullname() {
    return str("fullname");
  }

  public void setFullname(String value) {
    set("fullname", value);
  }
}
