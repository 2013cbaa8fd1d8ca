package de.vw.exam.client.rpc.api;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.authorization.AUUserRolesPropertiesTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

/**
 * Users, groups, user circles, roles and rights of an EXAM server.
 */
public interface Auth {

  /**
   * @return every role, flagged as assigned or not to the user
   */
  AUUserRolesPropertiesTO loadRoleProperties(String userId) throws RemoteException, ExamException;

  /**
   * @return the functional rights of the signed-in user
   */
  Set<FunctionalRight> getFunctionalRights() throws RemoteException, ExamException;

  List<UserBrowserTO> getUsers() throws RemoteException, ExamException;

  List<UserGroupBrowserTO> getUserGroups() throws RemoteException, ExamException;

  List<UserCircleBrowserTO> getUserCircles() throws RemoteException, ExamException;

  /**
   * @return the new user circle
   */
  UserCircleBrowserTO createUserCircle(String name, String description) throws RemoteException, ExamException;

  /**
   * @return the new user group
   */
  UserGroupBrowserTO createUserGroup(String name, String description) throws RemoteException, ExamException;
}
