package de.vw.exam.shared.ws1.authorization;

import de.vw.exam.shared.ecore.data.ExamEObject;
import org.eclipse.emf.common.util.EList;

/** All roles, each flagged whether the user {@code userId} has it. */
public class AUUserRolesPropertiesTO extends ExamEObject {

  public String getUserId() {
    return str("userId");
  }

  public void setUserId(String value) {
    set("userId", value);
  }

  public EList<AURoleTO> getRoles() {
    return list("roles");
  }
}
