package de.vw.exam.shared.ecore.data;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The EFactory of one EXAM EPackage: {@link #create(EClass)} makes the Java class registered for the EClass,
 * so copies made by {@code EcoreUtil} have the right type.
 */
public class ExamFactory extends EFactoryImpl {

  private final Map<EClass, Supplier<? extends ExamEObject>> constructors = new HashMap<>();

  /** Registers the Java constructor of an EClass of this factory's package. */
  public void register(EClass eClass, Supplier<? extends ExamEObject> constructor) {
    constructors.put(eClass, constructor);
  }

  @Override
  public EObject create(EClass eClass) {
    Supplier<? extends ExamEObject> constructor = constructors.get(eClass);
    if (constructor == null) {
      return super.create(eClass);
    }
    ExamEObject o = constructor.get();
    o.eSetClass(eClass);
    return o;
  }

  /** Creates a TO of the given class, which must belong to this factory's package. */
  protected <T extends EObject> T create(Class<T> type) {
    return type.cast(create((EClass) getEPackage().getEClassifier(type.getSimpleName())));
  }
}
