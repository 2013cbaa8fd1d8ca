package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.basetypes.AuthRight;

/**
 * What a {@link UserCirclesViewer} may do with the rights it shows, and whom it tells about changes.
 */
public interface IRightsAccess {

  /**
   * @return whether the user may change the rights
   */
  boolean canWrite();

  /**
   * Called after the user set or cleared a right of a subject.
   */
  void rightChanged(AUUserRightTO subject, AuthRight right, boolean value);
}
