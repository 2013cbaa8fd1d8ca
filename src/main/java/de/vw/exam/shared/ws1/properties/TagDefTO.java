/*
 * Tag definition carried inside a StereoTO and referenced by each TagValueTO; its type decides
 * which of the default, enum literals and allowed references apply.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import org.eclipse.emf.common.util.EList;

/** A tag definition of a stereotype; equal to another one with the same id. */
public class TagDefTO extends ObjectTO {

  public String getName() {
    return str("name");
  }

  public void setName(String value) {
    set("name", value);
  }

  public TagDefType getTagDefType() {
    return (TagDefType) get("tagDefType");
  }

  public void setTagDefType(TagDefType value) {
    set("tagDefType", value);
  }

  public String getDefaultValue() {
    return str("defaultValue");
  }

  public void setDefaultValue(String value) {
    set("defaultValue", value);
  }

  /**
   * For ENUM tags, createDefaultValueFor falls back to the first literal when the default is
   * empty.
   */
  public EList<String> getEnumLiterals() {
    return list("enumLiterals");
  }

  public EList<ElementKind> getAllowedReferences() {
    return list("allowedReferences");
  }

  @Override
  public boolean equals(Object obj) {
    // With a null id (IdUtil.isNull) only the same instance is equal, matching the identity
    // fallback in hashCode.
    return obj == this || obj instanceof TagDefTO && !IdUtil.isNull(getId()) && getId().equals(((TagDefTO) obj).getId());
  }

  @Override
  public int hashCode() {
    // The hash follows getId, so a TagDefTO used as a hash key must not get a different id while
    // it is there.
    return IdUtil.isNull(getId()) ? System.identityHashCode(this) : getId().hashCode();
  }
}
