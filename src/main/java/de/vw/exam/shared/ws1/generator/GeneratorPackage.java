package de.vw.exam.shared.ws1.generator;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EPackage;
import de.vw.exam.shared.ecore.data.ExamFactory;
import de.vw.exam.shared.ws1.Ws1Model;

/** The EPackage {@code generator} of the EXAM model (built in {@link Ws1Model}) and its factory. */
public final class GeneratorPackage {

  /** The EPackage. */
  public static final EPackage eINSTANCE = Ws1Model.GENERATOR;

  /** The factory of the TOs of this package. */
  public static final Factory FACTORY = (Factory) eINSTANCE.getEFactoryInstance();

  private GeneratorPackage() {
  }

  /** The features used for databinding. */
  public static final class Literals {
    public static final EAttribute GC_SUB_GENERATOR_STATUS_TO__SUB_GENERATOR_ID = subGeneratorStatus("subGeneratorId");
    public static final EAttribute GC_SUB_GENERATOR_STATUS_TO__SUB_GENERATOR_NAME = subGeneratorStatus("subGeneratorName");
    public static final EAttribute GC_SUB_GENERATOR_STATUS_TO__NUM_UNPROCESSED_MISSIONS = subGeneratorStatus("numUnprocessedMissions");
    public static final EAttribute GC_SUB_GENERATOR_STATUS_TO__NUM_FAILED_MISSIONS = subGeneratorStatus("numFailedMissions");
    public static final EAttribute GC_SUB_GENERATOR_STATUS_TO__NUM_PENDING_REBUILD_ALL_TASKS = subGeneratorStatus("numPendingRebuildAllTasks");
    public static final EAttribute GC_SUB_GENERATOR_STATUS_TO__REBUILD_ALL_STATE = subGeneratorStatus("rebuildAllState");

    private Literals() {
    }

    private static EAttribute subGeneratorStatus(String name) {
      return (EAttribute) Ws1Model.eClass(GCSubGeneratorStatusTO.class).getEStructuralFeature(name);
    }
  }

  /** Creates the TOs of this package. */
  public static class Factory extends ExamFactory {
  }
}
