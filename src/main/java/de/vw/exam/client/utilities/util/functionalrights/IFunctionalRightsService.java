package de.vw.exam.client.utilities.util.functionalrights;

import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.Set;

/**
 * Holds the functional rights of the signed-in user.
 */
public interface IFunctionalRightsService {

  /**
   * @param functionalRights the names ({@link FunctionalRight#getName()}) of the rights the user holds
   */
  void setCurrentFunctionalRights(Set<String> functionalRights);

  boolean hasFunctionalRight(FunctionalRight right);
}
