package de.vw.exam.shared.ws1.base;

import org.eclipse.emf.ecore.EPackage;
import de.vw.exam.shared.ecore.data.ExamFactory;
import de.vw.exam.shared.ws1.Ws1Model;

/** The EPackage {@code base} of the EXAM model (built in {@link Ws1Model}) and its factory. */
public final class BaseMeta {

  /** The EPackage. */
  public static final EPackage eINSTANCE = Ws1Model.BASE;

  /** The factory of the TOs of this package. */
  public static final Factory FACTORY = (Factory) eINSTANCE.getEFactoryInstance();

  private BaseMeta() {
  }

  /** Creates the TOs of this package. */
  public static class Factory extends ExamFactory {

    public ModelDomainTO createModelDomainTO() {
      return create(ModelDomainTO.class);
    }

    public AttachmentTO createAttachmentTO() {
      return create(AttachmentTO.class);
    }

    public StereotypeTO createStereotypeTO() {
      return create(StereotypeTO.class);
    }

    public TagDefinitionTO createTagDefinitionTO() {
      return create(TagDefinitionTO.class);
    }
  }
}
