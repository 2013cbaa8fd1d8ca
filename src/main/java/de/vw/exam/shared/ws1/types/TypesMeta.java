package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.ecore.EPackage;
import de.vw.exam.shared.ecore.data.ExamFactory;
import de.vw.exam.shared.ws1.Ws1Model;

/** The EPackage {@code types} of the EXAM model (built in {@link Ws1Model}) and its factory. */
public final class TypesMeta {

  /** The EPackage. */
  public static final EPackage eINSTANCE = Ws1Model.TYPES;

  /** The factory of the TOs of this package. */
  public static final Factory FACTORY = (Factory) eINSTANCE.getEFactoryInstance();

  private TypesMeta() {
  }

  /** Creates the TOs of this package. */
  public static class Factory extends ExamFactory {

    public SimpleNameTO createSimpleNameTO() {
      return create(SimpleNameTO.class);
    }

    public FragmentTO createFragmentTO() {
      return create(FragmentTO.class);
    }

    public PlaceholderNameTO createPlaceholderNameTO() {
      return create(PlaceholderNameTO.class);
    }

    public ExpandedReferencingStringTO createExpandedReferencingStringTO() {
      return create(ExpandedReferencingStringTO.class);
    }

    public StereotypeViewDataTO createStereotypeViewDataTO() {
      return create(StereotypeViewDataTO.class);
    }

    public Fault createFault() {
      return create(Fault.class);
    }
  }
}
