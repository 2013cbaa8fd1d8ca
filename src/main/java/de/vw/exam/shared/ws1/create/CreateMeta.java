package de.vw.exam.shared.ws1.create;

import org.eclipse.emf.ecore.EPackage;
import de.vw.exam.shared.ecore.data.ExamFactory;
import de.vw.exam.shared.ws1.Ws1Model;

/** The EPackage {@code create} of the EXAM model (built in {@link Ws1Model}) and its factory. */
public final class CreateMeta {

  /** The EPackage. */
  public static final EPackage eINSTANCE = Ws1Model.CREATE;

  /** The factory of the TOs of this package. */
  public static final Factory FACTORY = (Factory) eINSTANCE.getEFactoryInstance();

  private CreateMeta() {
  }

  /** Creates the TOs of this package. */
  public static class Factory extends ExamFactory {

    public CreateElementTO createCreateElementTO() {
      return create(CreateElementTO.class);
    }

    public CreatePackageTO createCreatePackageTO() {
      return create(CreatePackageTO.class);
    }

    public CreatePlaceholderTO createCreatePlaceholderTO() {
      return create(CreatePlaceholderTO.class);
    }

    public CreateShortnameTO createCreateShortnameTO() {
      return create(CreateShortnameTO.class);
    }

    public CreateAttachmentTO createCreateAttachmentTO() {
      return create(CreateAttachmentTO.class);
    }

    public CreateModelDomainTO createCreateModelDomainTO() {
      return create(CreateModelDomainTO.class);
    }

    public CreateStereotypeTO createCreateStereotypeTO() {
      return create(CreateStereotypeTO.class);
    }

    public CreateTagDefinitionTO createCreateTagDefinitionTO() {
      return create(CreateTagDefinitionTO.class);
    }
  }
}
