/*
 * Extends the CreateElementTO request with rights, user circles, used domains and a
 * copyRelationsFrom string. The three lists have no setters, so callers add to the EList each
 * getter returns.
 */
package de.vw.exam.shared.ws1.create;

import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import org.eclipse.emf.common.util.EList;

/** Creates a model domain. */
public class CreateModelDomainTO extends CreateElementTO {

  public EList<AUUserRightTO> getAssignedRights() {
    return list("assignedRights");
  }

  public EList<String> getUserCircles() {
    return list("userCircles");
  }

  public EList<String> getUsedModelDomains() {
    return list("usedModelDomains");
  }

  public String getCopyRelationsFrom() {
    return str("copyRelationsFrom");
  }

  public void setCopyRelationsFrom(String value) {
    set("copyRelationsFrom", value);
  }
}
