/*
 * Reference tag-definition details: the element kinds a reference may point to; a PropertiesTO
 * through TagDefinitionDetailsPropertiesTO.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import org.eclipse.emf.common.util.EList;

/** Details of a references tag definition. */
public class TagDefReferencesDetailsTO extends TagDefinitionDetailsPropertiesTO {

  public EList<ElementKind> getAllowedReferences() {
    return list("allowedReferences");
  }
}
