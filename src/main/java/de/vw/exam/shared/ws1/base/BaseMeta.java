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

    public ObjectTO createObjectTO() {
      return create(ObjectTO.class);
    }

    public ModelElementTO createModelElementTO() {
      return create(ModelElementTO.class);
    }

    public PackageTO createPackageTO() {
      return create(PackageTO.class);
    }

    public ModelDomainTO createModelDomainTO() {
      return create(ModelDomainTO.class);
    }

    public PlaceholderTO createPlaceholderTO() {
      return create(PlaceholderTO.class);
    }

    public AttachmentTO createAttachmentTO() {
      return create(AttachmentTO.class);
    }

    public AttachedFileTO createAttachedFileTO() {
      return create(AttachedFileTO.class);
    }

    public StereotypeTO createStereotypeTO() {
      return create(StereotypeTO.class);
    }

    public TagDefinitionTO createTagDefinitionTO() {
      return create(TagDefinitionTO.class);
    }

    public TestFlowTO createTestFlowTO() {
      return create(TestFlowTO.class);
    }

    public OperationImplementationTO createOperationImplementationTO() {
      return create(OperationImplementationTO.class);
    }

    public ArgumentTO createArgumentTO() {
      return create(ArgumentTO.class);
    }

    public ArtificialOperationTO createArtificialOperationTO() {
      return create(ArtificialOperationTO.class);
    }

    public ActivityDiagramTO createActivityDiagramTO() {
      return create(ActivityDiagramTO.class);
    }

    public ConfigurationTO createConfigurationTO() {
      return create(ConfigurationTO.class);
    }

    public AdminObjectTO createAdminObjectTO() {
      return create(AdminObjectTO.class);
    }
  }
}
