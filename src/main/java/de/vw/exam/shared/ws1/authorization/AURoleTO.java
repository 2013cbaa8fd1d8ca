/*
 * Pairs a Role literal with an assigned flag, both stored as EMF features of the same name and
 * read or written through ExamEObject.
 */
package de.vw.exam.shared.ws1.authorization;

import de.vw.exam.shared.ecore.data.ExamEObject;
import de.vw.exam.shared.ws1.basetypes.Role;

/** A role and whether the user has it. */
public class AURoleTO extends ExamEObject {

  public Role getRole() {
    return (Role) get("role");
  }

  public void setRole(Role value) {
    set("role", value);
  }

  public boolean isAssigned() {
    // Reads false when the feature holds null.
    return bool("assigned");
  }

  public void setAssigned(boolean value) {
    set("assigned", value);
  }
}
