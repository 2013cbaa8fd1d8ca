package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

/**
 * Read-only access: the rights are shown but cannot be changed.
 */
public class NoRightsAccess implements IRightsAccess {

  @Override
  public boolean canWrite() {
    return false;
  }

  @Override
  public void rightChanged(AUUserRightTO subject, AuthRight right, boolean value) {
    // nothing can change
  }
}
