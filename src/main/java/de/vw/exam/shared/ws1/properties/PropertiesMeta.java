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

    public GeneralPropertiesTO createGeneralPropertiesTO() {
      return create(GeneralPropertiesTO.class);
    }

    public DescriptionPropertiesTO createDescriptionPropertiesTO() {
      return create(DescriptionPropertiesTO.class);
    }

    public AttachmentDetailsPropertiesTO createAttachmentDetailsPropertiesTO() {
      return create(AttachmentDetailsPropertiesTO.class);
    }

    public PackageDetailsPropertiesTO createPackageDetailsPropertiesTO() {
      return create(PackageDetailsPropertiesTO.class);
    }

    public TagDefTO createTagDefTO() {
      return create(TagDefTO.class);
    }

    public StereotypeTagDefinitionTO createStereotypeTagDefinitionTO() {
      return create(StereotypeTagDefinitionTO.class);
    }

    public StereoTO createStereoTO() {
      return create(StereoTO.class);
    }

    public TagValueTO createTagValueTO() {
      return create(TagValueTO.class);
    }

    public StereotypeAssignmentTO createStereotypeAssignmentTO() {
      return create(StereotypeAssignmentTO.class);
    }

    public StereotypeAssignmentsCTO createStereotypeAssignmentsCTO() {
      return create(StereotypeAssignmentsCTO.class);
    }

    public StereotypeDetailsPropertiesTO createStereotypeDetailsPropertiesTO() {
      return create(StereotypeDetailsPropertiesTO.class);
    }

    public TagDefinitionDetailsPropertiesTO createTagDefinitionDetailsPropertiesTO() {
      return create(TagDefinitionDetailsPropertiesTO.class);
    }

    public TagDefBooleanDetailsPropertiesTO createTagDefBooleanDetailsPropertiesTO() {
      return create(TagDefBooleanDetailsPropertiesTO.class);
    }

    public TagDefEnumDetailsPropertiesTO createTagDefEnumDetailsPropertiesTO() {
      return create(TagDefEnumDetailsPropertiesTO.class);
    }

    public TagDefReferencesDetailsTO createTagDefReferencesDetailsTO() {
      return create(TagDefReferencesDetailsTO.class);
    }

    public TagDefRichTextDetailsPropertiesTO createTagDefRichTextDetailsPropertiesTO() {
      return create(TagDefRichTextDetailsPropertiesTO.class);
    }
  }
}
