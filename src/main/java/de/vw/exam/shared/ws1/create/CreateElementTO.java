package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ecore.data.ExamEObject;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.types.NameTO;
import org.eclipse.emf.common.util.EList;

/** What the server needs to create an element under {@code parentId}; {@code type} may be null (the server takes it from the class). */
public class CreateElementTO extends ExamEObject {

  public ElementKind getType() {
    return (ElementKind) get("type");
  }

  public void setType(ElementKind value) {
    set("type", value);
  }

  public String getParentId() {
    return str("parentId");
  }

  public void setParentId(String value) {
    set("parentId", value);
  }

  public NameTO getName() {
    return (NameTO) get("name");
  }

  public void setName(NameTO value) {
    set("name", value);
  }

  public String getDescription() {
    return str("description");
  }

  public void setDescription(String value) {
    set("description", value);
  }

  public EList<String> getStereotypeIds() {
    return list("stereotypeIds");
  }
}
