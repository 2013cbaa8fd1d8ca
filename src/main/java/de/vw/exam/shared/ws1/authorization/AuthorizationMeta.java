package de.vw.exam.shared.ws1.authorization;

import org.eclipse.emf.ecore.EPackage;
import de.vw.exam.shared.ecore.data.ExamFactory;
import de.vw.exam.shared.ws1.Ws1Model;

/** The EPackage {@code authorization} of the EXAM model (built in {@link Ws1Model}) and its factory. */
public final class AuthorizationMeta {

  /** The EPackage. */
  public static final EPackage eINSTANCE = Ws1Model.AUTHORIZATION;

  /** The factory of the TOs of this package. */
  public static final Factory FACTORY = (Factory) eINSTANCE.getEFactoryInstance();

  private AuthorizationMeta() {
  }

  /** Creates the TOs of this package. */
  public static class Factory extends ExamFactory {

    public AUAssignedRightTO createAUAssignedRightTO() {
      return create(AUAssignedRightTO.class);
    }
  }
}
