package de.vw.exam.shared.ws1.properties;

import org.eclipse.emf.common.util.EList;

/** Details of an enumeration tag definition; the first literal is the default. */
public class TagDefEnumDetailsPropertiesTO extends TagDefinitionDetailsPropertiesTO {

  public EList<String> getEnumLiterals() {
    return list("enumLiterals");
  }
}
