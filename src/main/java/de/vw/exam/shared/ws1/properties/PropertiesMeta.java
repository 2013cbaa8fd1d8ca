package de.vw.exam.shared.ws1.properties;

import org.eclipse.emf.ecore.EPackage;
import de.vw.exam.shared.ecore.data.ExamFactory;
import de.vw.exam.shared.ws1.Ws1Model;

/** The EPackage {@code properties} of the EXAM model (built in {@link Ws1Model}) and its factory. */
public final class PropertiesMeta {

  /** The EPackage. */
  public static final EPackage eINSTANCE = Ws1Model.PROPERTIES;

  /** The factory of the TOs of this package. */
  public static final Factory FACTORY = (Factory) eINSTANCE.getEFactoryInstance();

  private PropertiesMeta() {
  }

  /** Creates the TOs of this package. */
  public static class Factory extends ExamFactory {

    public StereoTO createStereoTO() {
      return create(StereoTO.class);
    }

    public TagValueTO createTagValueTO() {
      return create(TagValueTO.class);
    }

    public StereotypeAssignmentTO createStereotypeAssignmentTO() {
      return create(StereotypeAssignmentTO.class);
    }
  }
}
