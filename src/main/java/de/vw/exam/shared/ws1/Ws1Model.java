/*
 * Builds the ws1 Ecore metamodel once, during class initialisation, and keeps lookup maps from
 * Java TO classes to their EClasses and from enum classes to their EDataTypes. Initialisation runs
 * in a fixed order: the shared constants and maps first, then each EPackage with its factory, then
 * the static block that creates every EClass with its supertypes and only afterwards adds the
 * features. Each EClass is tied to its Java constructor through the package's ExamFactory, so any
 * EMF creation path, including copying, makes objects of the right Java class. The public eClass
 * and create methods read the filled maps, and the private helpers pkg, cls, type, attr, ref, cont
 * and many do all the building.
 */
package de.vw.exam.shared.ws1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import de.vw.exam.shared.ecore.data.ExamEObject;
import de.vw.exam.shared.ecore.data.ExamFactory;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.authorization.AUAssignedRightTO;
import de.vw.exam.shared.ws1.authorization.AURoleTO;
import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.authorization.AUUserRolesPropertiesTO;
import de.vw.exam.shared.ws1.authorization.AuthorizationMeta;
import de.vw.exam.shared.ws1.base.ActivityDiagramTO;
import de.vw.exam.shared.ws1.base.AdminObjectTO;
import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.base.ArtificialOperationTO;
import de.vw.exam.shared.ws1.base.AttachedFileTO;
import de.vw.exam.shared.ws1.base.AttachmentTO;
import de.vw.exam.shared.ws1.base.BaseMeta;
import de.vw.exam.shared.ws1.base.ConfigurationTO;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.base.OperationImplementationTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.base.PlaceholderTO;
import de.vw.exam.shared.ws1.base.StereotypeTO;
import de.vw.exam.shared.ws1.base.TagDefinitionTO;
import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.basetypes.Confidentiality;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.basetypes.RebuildAllState;
import de.vw.exam.shared.ws1.basetypes.Role;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.BrowserMeta;
import de.vw.exam.shared.ws1.browser.StereotypeBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;
import de.vw.exam.shared.ws1.browser.UserCircleBrowserTO;
import de.vw.exam.shared.ws1.browser.UserGroupBrowserTO;
import de.vw.exam.shared.ws1.composition.CPComposedCallTO;
import de.vw.exam.shared.ws1.create.CreateAttachmentTO;
import de.vw.exam.shared.ws1.create.CreateElementTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreateModelDomainTO;
import de.vw.exam.shared.ws1.create.CreatePackageTO;
import de.vw.exam.shared.ws1.create.CreatePlaceholderTO;
import de.vw.exam.shared.ws1.create.CreateShortnameTO;
import de.vw.exam.shared.ws1.create.CreateStereotypeTO;
import de.vw.exam.shared.ws1.create.CreateTagDefinitionTO;
import de.vw.exam.shared.ws1.evtmapping.EMMappedEventTO;
import de.vw.exam.shared.ws1.generator.GCGeneratorStatusCTO;
import de.vw.exam.shared.ws1.generator.GCScopedGeneratorStatusTO;
import de.vw.exam.shared.ws1.generator.GCSubGeneratorStatusTO;
import de.vw.exam.shared.ws1.generator.GeneratorPackage;
import de.vw.exam.shared.ws1.model.XmModelTO;
import de.vw.exam.shared.ws1.properties.AttachmentDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.DescriptionPropertiesTO;
import de.vw.exam.shared.ws1.properties.GeneralPropertiesTO;
import de.vw.exam.shared.ws1.properties.PackageDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.PropertiesMeta;
import de.vw.exam.shared.ws1.properties.StereoTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentsCTO;
import de.vw.exam.shared.ws1.properties.StereotypeDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.StereotypeTagDefinitionTO;
import de.vw.exam.shared.ws1.properties.TagDefBooleanDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefEnumDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefReferencesDetailsTO;
import de.vw.exam.shared.ws1.properties.TagDefRichTextDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagDefTO;
import de.vw.exam.shared.ws1.properties.TagDefinitionDetailsPropertiesTO;
import de.vw.exam.shared.ws1.properties.TagValueTO;
import de.vw.exam.shared.ws1.testcampaign.TPCalledSuiteTO;
import de.vw.exam.shared.ws1.testgroup.TGExecutionElementTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.Fault;
import de.vw.exam.shared.ws1.types.FragmentTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.PlaceholderNameTO;
import de.vw.exam.shared.ws1.types.SimpleNameTO;
import de.vw.exam.shared.ws1.types.StereotypeViewDataTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.varmapping.VMMappingClassTO;
import de.vw.exam.shared.ws1.varmapping.VMMappingTO;

/**
 * The EXAM ws1 model, built programmatically: every EPackage with its EClasses, their supertypes and features.
 * Each package is registered in {@link EPackage.Registry#INSTANCE} under {@code http://www.vw.de/exam/shared/ws1/<name>}.
 * The {@code XxxMeta} classes give access to their package and factory. String attributes default to "" (their typed
 * getters also give "" for null) unless declared nullable here.
 */
public final class Ws1Model {

  /**
   * Shared Ecore factory that makes every package, class, data type and feature in this model.
   */
  private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;
  /**
   * Ecore's own data type singletons; attr compares the type with STRING by identity, which works
   * because each literal is a single shared instance.
   */
  private static final EClassifier STRING = EcorePackage.Literals.ESTRING;
  private static final EClassifier BOOLEAN = EcorePackage.Literals.EBOOLEAN;
  private static final EClassifier INT = EcorePackage.Literals.EINT;
  private static final EClassifier LONG = EcorePackage.Literals.ELONG;
  private static final EClassifier BYTES = EcorePackage.Literals.EBYTE_ARRAY;
  private static final EClassifier DATE = EcorePackage.Literals.EDATE;
  /**
   * Used as the feature type where any EObject, of any package, may be held.
   */
  private static final EClass EOBJECT = EcorePackage.Literals.EOBJECT;
  /**
   * Filled only by cls, one entry per TO class; eClass and create read it later, so a class never
   * passed to cls gets no entry.
   */
  private static final Map<Class<?>, EClass> ECLASSES = new HashMap<>();
  /**
   * Caches one EDataType per enum class so the many features that use, say, ElementKind all share
   * one classifier in BASETYPES instead of adding duplicates with the same name.
   */
  private static final Map<Class<?>, EDataType> ENUM_TYPES = new HashMap<>();

  /** The EPackages, one per Java package of TOs; {@code BASETYPES} holds the enum data types. */
  public static final EPackage BASE = pkg("base", new BaseMeta.Factory());
  /**
   * BASETYPES holds only enum EDataTypes made by type, so no constructors are ever registered on
   * its factory; the packages that use a plain ExamFactory have theirs registered by cls.
   */
  public static final EPackage BASETYPES = pkg("basetypes", new ExamFactory());
  public static final EPackage BROWSER = pkg("browser", new BrowserMeta.Factory());
  public static final EPackage TYPES = pkg("types", new TypesMeta.Factory());
  public static final EPackage CREATE = pkg("create", new CreateMeta.Factory());
  public static final EPackage AUTHORIZATION = pkg("authorization", new AuthorizationMeta.Factory());
  public static final EPackage PROPERTIES = pkg("properties", new PropertiesMeta.Factory());
  public static final EPackage ANYEDITOR = pkg("anyeditor", new ExamFactory());
  public static final EPackage GENERATOR = pkg("generator", new GeneratorPackage.Factory());
  public static final EPackage MODEL = pkg("model", new ExamFactory());
  public static final EPackage COMPOSITION = pkg("composition", new ExamFactory());
  public static final EPackage EVTMAPPING = pkg("evtmapping", new ExamFactory());
  public static final EPackage TESTCAMPAIGN = pkg("testcampaign", new ExamFactory());
  public static final EPackage TESTGROUP = pkg("testgroup", new ExamFactory());
  public static final EPackage VARMAPPING = pkg("varmapping", new ExamFactory());

  static {
    // Supertypes are passed as EClass objects, so each class must be created before any of its
    // subtypes: ObjectTO first, then BrowserElementTO before ModelElementTO, PackageTO before
    // ModelDomainTO, and so on.
    EClass objectTO = cls(BASE, ObjectTO.class, ObjectTO::new);
    EClass nameTO = cls(TYPES, NameTO.class, NameTO::new);
    cls(TYPES, SimpleNameTO.class, SimpleNameTO::new, nameTO);
    EClass fragmentTO = cls(TYPES, FragmentTO.class, FragmentTO::new);
    EClass placeholderNameTO = cls(TYPES, PlaceholderNameTO.class, PlaceholderNameTO::new, nameTO);
    EClass expandedReferencingStringTO = cls(TYPES, ExpandedReferencingStringTO.class, ExpandedReferencingStringTO::new);
    EClass stereotypeViewDataTO = cls(TYPES, StereotypeViewDataTO.class, StereotypeViewDataTO::new);
    EClass fault = cls(TYPES, Fault.class, Fault::new);
    // A class may sit in a different package from its supertype, as BrowserElementTO in BROWSER
    // extends ObjectTO in BASE.
    EClass browserElementTO = cls(BROWSER, BrowserElementTO.class, BrowserElementTO::new, objectTO);
    EClass modelElementTO = cls(BASE, ModelElementTO.class, ModelElementTO::new, browserElementTO);
    EClass packageTO = cls(BASE, PackageTO.class, PackageTO::new, modelElementTO);
    cls(BASE, ModelDomainTO.class, ModelDomainTO::new, packageTO);
    cls(BASE, PlaceholderTO.class, PlaceholderTO::new, modelElementTO);
    EClass attachmentTO = cls(BASE, AttachmentTO.class, AttachmentTO::new, modelElementTO);
    EClass attachedFileTO = cls(BASE, AttachedFileTO.class, AttachedFileTO::new, attachmentTO);
    EClass stereotypeTO = cls(BASE, StereotypeTO.class, StereotypeTO::new, modelElementTO);
    EClass tagDefinitionTO = cls(BASE, TagDefinitionTO.class, TagDefinitionTO::new, modelElementTO);
    cls(BASE, TestFlowTO.class, TestFlowTO::new, modelElementTO);
    EClass operationImplementationTO = cls(BASE, OperationImplementationTO.class, OperationImplementationTO::new, modelElementTO);
    cls(BASE, ArgumentTO.class, ArgumentTO::new, modelElementTO);
    cls(BASE, ArtificialOperationTO.class, ArtificialOperationTO::new, modelElementTO);
    cls(BASE, ActivityDiagramTO.class, ActivityDiagramTO::new, modelElementTO);
    EClass configurationTO = cls(BASE, ConfigurationTO.class, ConfigurationTO::new, objectTO);
    EClass adminObjectTO = cls(BASE, AdminObjectTO.class, AdminObjectTO::new, objectTO);
    cls(BROWSER, StereotypeBrowserTO.class, StereotypeBrowserTO::new, stereotypeTO);
    EClass adminBrowserTO = cls(BROWSER, AdminBrowserTO.class, AdminBrowserTO::new, adminObjectTO);
    EClass userBrowserTO = cls(BROWSER, UserBrowserTO.class, UserBrowserTO::new, adminBrowserTO);
    cls(BROWSER, UserCircleBrowserTO.class, UserCircleBrowserTO::new, adminBrowserTO);
    cls(BROWSER, UserGroupBrowserTO.class, UserGroupBrowserTO::new, adminBrowserTO);
    // Classes passed no supertype, like AUUserRightTO, do not extend ObjectTO and so have no "id"
    // feature; ExamProxy, which reads "id", cannot work on them.
    EClass aUUserRightTO = cls(AUTHORIZATION, AUUserRightTO.class, AUUserRightTO::new);
    EClass aUAssignedRightTO = cls(AUTHORIZATION, AUAssignedRightTO.class, AUAssignedRightTO::new, aUUserRightTO);
    EClass aURoleTO = cls(AUTHORIZATION, AURoleTO.class, AURoleTO::new);
    EClass aUUserRolesPropertiesTO = cls(AUTHORIZATION, AUUserRolesPropertiesTO.class, AUUserRolesPropertiesTO::new);
    EClass createElementTO = cls(CREATE, CreateElementTO.class, CreateElementTO::new);
    cls(CREATE, CreatePackageTO.class, CreatePackageTO::new, createElementTO);
    cls(CREATE, CreatePlaceholderTO.class, CreatePlaceholderTO::new, createElementTO);
    cls(CREATE, CreateShortnameTO.class, CreateShortnameTO::new, createElementTO);
    EClass createAttachmentTO = cls(CREATE, CreateAttachmentTO.class, CreateAttachmentTO::new, createElementTO);
    EClass createModelDomainTO = cls(CREATE, CreateModelDomainTO.class, CreateModelDomainTO::new, createElementTO);
    EClass createStereotypeTO = cls(CREATE, CreateStereotypeTO.class, CreateStereotypeTO::new, createElementTO);
    EClass createTagDefinitionTO = cls(CREATE, CreateTagDefinitionTO.class, CreateTagDefinitionTO::new, createElementTO);
    EClass generalPropertiesTO = cls(PROPERTIES, GeneralPropertiesTO.class, GeneralPropertiesTO::new, modelElementTO);
    EClass descriptionPropertiesTO = cls(PROPERTIES, DescriptionPropertiesTO.class, DescriptionPropertiesTO::new, objectTO);
    EClass attachmentDetailsPropertiesTO = cls(PROPERTIES, AttachmentDetailsPropertiesTO.class, AttachmentDetailsPropertiesTO::new, objectTO);
    EClass packageDetailsPropertiesTO = cls(PROPERTIES, PackageDetailsPropertiesTO.class, PackageDetailsPropertiesTO::new, objectTO);
    EClass tagDefTO = cls(PROPERTIES, TagDefTO.class, TagDefTO::new, objectTO);
    EClass stereotypeTagDefinitionTO = cls(PROPERTIES, StereotypeTagDefinitionTO.class, StereotypeTagDefinitionTO::new, tagDefTO);
    EClass stereoTO = cls(PROPERTIES, StereoTO.class, StereoTO::new, browserElementTO);
    EClass tagValueTO = cls(PROPERTIES, TagValueTO.class, TagValueTO::new);
    EClass stereotypeAssignmentTO = cls(PROPERTIES, StereotypeAssignmentTO.class, StereotypeAssignmentTO::new);
    EClass stereotypeAssignmentsCTO = cls(PROPERTIES, StereotypeAssignmentsCTO.class, StereotypeAssignmentsCTO::new, objectTO);
    EClass stereotypeDetailsPropertiesTO = cls(PROPERTIES, StereotypeDetailsPropertiesTO.class, StereotypeDetailsPropertiesTO::new, objectTO);
    EClass tagDefinitionDetailsPropertiesTO = cls(PROPERTIES, TagDefinitionDetailsPropertiesTO.class, TagDefinitionDetailsPropertiesTO::new, objectTO);
    EClass tagDefBooleanDetailsPropertiesTO = cls(PROPERTIES, TagDefBooleanDetailsPropertiesTO.class, TagDefBooleanDetailsPropertiesTO::new, tagDefinitionDetailsPropertiesTO);
    EClass tagDefEnumDetailsPropertiesTO = cls(PROPERTIES, TagDefEnumDetailsPropertiesTO.class, TagDefEnumDetailsPropertiesTO::new, tagDefinitionDetailsPropertiesTO);
    EClass tagDefReferencesDetailsTO = cls(PROPERTIES, TagDefReferencesDetailsTO.class, TagDefReferencesDetailsTO::new, tagDefinitionDetailsPropertiesTO);
    EClass tagDefRichTextDetailsPropertiesTO = cls(PROPERTIES, TagDefRichTextDetailsPropertiesTO.class, TagDefRichTextDetailsPropertiesTO::new, tagDefinitionDetailsPropertiesTO);
    EClass lockedObjectTO = cls(ANYEDITOR, LockedObjectTO.class, LockedObjectTO::new, objectTO);
    EClass refContextTO = cls(ANYEDITOR, RefContextTO.class, RefContextTO::new);
    EClass gCSubGeneratorStatusTO = cls(GENERATOR, GCSubGeneratorStatusTO.class, GCSubGeneratorStatusTO::new);
    EClass gCScopedGeneratorStatusTO = cls(GENERATOR, GCScopedGeneratorStatusTO.class, GCScopedGeneratorStatusTO::new);
    EClass gCGeneratorStatusCTO = cls(GENERATOR, GCGeneratorStatusCTO.class, GCGeneratorStatusCTO::new);
    EClass xmModelTO = cls(MODEL, XmModelTO.class, XmModelTO::new, objectTO);
    cls(COMPOSITION, CPComposedCallTO.class, CPComposedCallTO::new, objectTO);
    cls(EVTMAPPING, EMMappedEventTO.class, EMMappedEventTO::new, objectTO);
    cls(TESTCAMPAIGN, TPCalledSuiteTO.class, TPCalledSuiteTO::new, objectTO);
    cls(TESTGROUP, TGExecutionElementTO.class, TGExecutionElementTO::new, objectTO);
    cls(VARMAPPING, VMMappingClassTO.class, VMMappingClassTO::new, objectTO);
    cls(VARMAPPING, VMMappingTO.class, VMMappingTO::new, objectTO);

    // Features are added only after every class exists, so a reference or containment can name any
    // class regardless of declaration order; "id" here is inherited by every subtype of ObjectTO.
    attr(objectTO, "id", STRING);
    attr(nameTO, "displayText", STRING);
    attr(fragmentTO, "text", STRING);
    attr(fragmentTO, "refId", STRING);
    // Enum-typed attributes get a null default literal from attr, so an unset value reads as null
    // rather than as the first constant.
    attr(fragmentTO, "refType", type(ElementKind.class));
    many(placeholderNameTO, "fragments", fragmentTO);
    many(expandedReferencingStringTO, "fragments", fragmentTO);
    // Passing null explicitly makes these string attributes nullable: an unset fgColor reads as
    // null through str, while an unset "id" above reads as "".
    attr(stereotypeViewDataTO, "fgColor", STRING, null);
    attr(stereotypeViewDataTO, "bgColor", STRING, null);
    attr(stereotypeViewDataTO, "fontName", STRING, null);
    attr(stereotypeViewDataTO, "fontStyle", INT);
    attr(stereotypeViewDataTO, "fontSize", INT);
    attr(stereotypeViewDataTO, "iconData", BYTES);
    attr(fault, "faultID", STRING);
    attr(fault, "message", STRING);
    // configurationTO and adminObjectTO declare their own "type" below because they extend
    // ObjectTO, not BrowserElementTO, and so do not inherit this one.
    attr(browserElementTO, "type", type(ElementKind.class));
    // name and fullname are containments, so each NameTO belongs to exactly one element; putting
    // one NameTO into a second element's containment moves it away from the first.
    cont(browserElementTO, "name", nameTO);
    cont(browserElementTO, "fullname", nameTO);
    // The literal "true" makes an unset visible read as true; other boolean attributes have no
    // literal, and ExamEObject.bool reads a null as false anyway.
    attr(browserElementTO, "visible", BOOLEAN, "true");
    attr(browserElementTO, "iconStereotypeId", STRING);
    attr(attachedFileTO, "fileType", STRING);
    attr(tagDefinitionTO, "tagDefType", type(TagDefType.class));
    attr(operationImplementationTO, "implementationType", type(ImplementationType.class));
    attr(configurationTO, "name", STRING);
    attr(configurationTO, "uuid", STRING);
    attr(configurationTO, "type", type(ElementKind.class));
    attr(adminObjectTO, "type", type(ElementKind.class));
    attr(adminObjectTO, "name", STRING);
    attr(adminObjectTO, "description", STRING);
    attr(userBrowserTO, "userId", STRING);
    // A plain, non-containment reference: the AdminBrowserTO subject stays owned elsewhere, and
    // because ref switches off proxy resolution a proxy set by ExamProxy is returned as is.
    ref(aUUserRightTO, "subject", adminBrowserTO);
    attr(aUUserRightTO, "view", BOOLEAN);
    attr(aUUserRightTO, "read", BOOLEAN);
    attr(aUUserRightTO, "write", BOOLEAN);
    attr(aUUserRightTO, "manage", BOOLEAN);
    attr(aUAssignedRightTO, "viewInherited", BOOLEAN);
    attr(aUAssignedRightTO, "readInherited", BOOLEAN);
    attr(aUAssignedRightTO, "writeInherited", BOOLEAN);
    attr(aUAssignedRightTO, "manageInherited", BOOLEAN);
    attr(aURoleTO, "role", type(Role.class));
    attr(aURoleTO, "assigned", BOOLEAN);
    attr(aUUserRolesPropertiesTO, "userId", STRING);
    many(aUUserRolesPropertiesTO, "roles", aURoleTO);
    attr(createElementTO, "type", type(ElementKind.class));
    attr(createElementTO, "parentId", STRING);
    cont(createElementTO, "name", nameTO);
    attr(createElementTO, "description", STRING);
    // A list of plain strings, built by many as a non-unique attribute list, so the same
    // stereotype id can appear twice.
    many(createElementTO, "stereotypeIds", STRING);
    attr(createAttachmentTO, "fileType", STRING);
    many(createModelDomainTO, "assignedRights", aUUserRightTO);
    many(createModelDomainTO, "userCircles", STRING);
    many(createModelDomainTO, "usedModelDomains", STRING);
    attr(createModelDomainTO, "copyRelationsFrom", STRING);
    attr(createStereotypeTO, "fgColor", STRING, null);
    attr(createStereotypeTO, "bgColor", STRING, null);
    attr(createStereotypeTO, "fontName", STRING, null);
    attr(createStereotypeTO, "fontStyle", INT);
    attr(createStereotypeTO, "fontSize", INT);
    attr(createStereotypeTO, "iconData", BYTES);
    many(createStereotypeTO, "applicableTo", type(ElementKind.class));
    attr(createTagDefinitionTO, "stereotypeId", STRING);
    attr(createTagDefinitionTO, "tagDefType", type(TagDefType.class));
    attr(createTagDefinitionTO, "defaultValue", STRING);
    many(createTagDefinitionTO, "allowedReferences", type(ElementKind.class));
    many(createTagDefinitionTO, "enumLiterals", STRING);
    attr(generalPropertiesTO, "writable", BOOLEAN);
    // EDATE values are java.util.Date, which DateTimeTools formats for display.
    attr(generalPropertiesTO, "lastWriteDate", DATE);
    attr(generalPropertiesTO, "lastWriteBy", STRING);
    attr(generalPropertiesTO, "uuid", STRING);
    attr(generalPropertiesTO, "confidentiality", type(Confidentiality.class));
    attr(generalPropertiesTO, "locked", BOOLEAN);
    attr(generalPropertiesTO, "lockedBy", STRING);
    attr(generalPropertiesTO, "generic", BOOLEAN);
    attr(generalPropertiesTO, "deprecated", BOOLEAN);
    attr(generalPropertiesTO, "replacementText", STRING);
    attr(descriptionPropertiesTO, "writable", BOOLEAN);
    attr(descriptionPropertiesTO, "description", STRING);
    attr(descriptionPropertiesTO, "beschreibung", STRING);
    attr(descriptionPropertiesTO, "history", STRING);
    attr(attachmentDetailsPropertiesTO, "writable", BOOLEAN);
    attr(attachmentDetailsPropertiesTO, "fileType", STRING);
    attr(packageDetailsPropertiesTO, "writable", BOOLEAN);
    attr(packageDetailsPropertiesTO, "syncId", STRING);
    attr(tagDefTO, "name", STRING);
    attr(tagDefTO, "tagDefType", type(TagDefType.class));
    attr(tagDefTO, "defaultValue", STRING);
    many(tagDefTO, "enumLiterals", STRING);
    many(tagDefTO, "allowedReferences", type(ElementKind.class));
    // Containment lists of TOs are unique, so adding the same TagDefTO twice to tagDefinitions
    // keeps only one entry.
    many(stereoTO, "tagDefinitions", tagDefTO);
    ref(tagValueTO, "tagDef", tagDefTO);
    attr(tagValueTO, "value", STRING);
    attr(tagValueTO, "writable", BOOLEAN);
    cont(stereotypeAssignmentTO, "stereotype", stereoTO);
    many(stereotypeAssignmentTO, "values", tagValueTO);
    attr(stereotypeAssignmentTO, "writable", BOOLEAN);
    attr(stereotypeAssignmentsCTO, "writable", BOOLEAN);
    attr(stereotypeAssignmentsCTO, "type", type(ElementKind.class));
    attr(stereotypeAssignmentsCTO, "iconStereotypeId", STRING);
    many(stereotypeAssignmentsCTO, "assignedStereotypes", stereotypeAssignmentTO);
    attr(stereotypeDetailsPropertiesTO, "writable", BOOLEAN);
    cont(stereotypeDetailsPropertiesTO, "viewData", stereotypeViewDataTO);
    many(stereotypeDetailsPropertiesTO, "applicableTo", type(ElementKind.class));
    attr(stereotypeDetailsPropertiesTO, "systemStereotype", BOOLEAN);
    attr(stereotypeTagDefinitionTO, "fullname", STRING);
    // stereotypeTagDefinitionTO gets its own "fullname" string here, on top of the name,
    // tagDefType and list features it inherits from TagDefTO.
    many(stereotypeDetailsPropertiesTO, "tagDefinitions", stereotypeTagDefinitionTO);
    attr(tagDefinitionDetailsPropertiesTO, "writable", BOOLEAN);
    cont(tagDefinitionDetailsPropertiesTO, "stereotype", stereoTO);
    // This defaultValue is a boolean while the one on TagDefTO and
    // TagDefRichTextDetailsPropertiesTO is a string; each belongs to a separate class, so lookups
    // by name find only the one on the receiving class.
    attr(tagDefBooleanDetailsPropertiesTO, "defaultValue", BOOLEAN);
    many(tagDefEnumDetailsPropertiesTO, "enumLiterals", STRING);
    many(tagDefReferencesDetailsTO, "allowedReferences", type(ElementKind.class));
    attr(tagDefRichTextDetailsPropertiesTO, "defaultValue", STRING);
    attr(lockedObjectTO, "locked", BOOLEAN);
    attr(lockedObjectTO, "lockedBy", STRING);
    attr(lockedObjectTO, "writable", BOOLEAN);
    // Typed with EOBJECT, so RefContextTO can contain an object of any EClass in any package, and
    // containedElementsPool holds a mixed list of them.
    cont(refContextTO, "contextResident", EOBJECT);
    many(refContextTO, "containedElementsPool", EOBJECT);
    attr(gCSubGeneratorStatusTO, "subGeneratorId", STRING);
    attr(gCSubGeneratorStatusTO, "subGeneratorName", STRING);
    // LONG attributes have no default literal; ExamEObject.lng casts the read value to Number.
    attr(gCSubGeneratorStatusTO, "numUnprocessedMissions", LONG);
    attr(gCSubGeneratorStatusTO, "numFailedMissions", LONG);
    attr(gCSubGeneratorStatusTO, "numPendingRebuildAllTasks", LONG);
    attr(gCSubGeneratorStatusTO, "rebuildAllState", type(RebuildAllState.class));
    attr(gCScopedGeneratorStatusTO, "name", STRING);
    many(gCScopedGeneratorStatusTO, "subGeneratorStatus", gCSubGeneratorStatusTO);
    attr(gCScopedGeneratorStatusTO, "numUnprocessedChangeLogEntries", LONG);
    attr(gCScopedGeneratorStatusTO, "numFailedChangeLogEntries", LONG);
    many(gCGeneratorStatusCTO, "scopedGeneratorStatus", gCScopedGeneratorStatusTO);
    attr(xmModelTO, "modelName", STRING);
  }

  /**
   * Never instantiated; everything is static and set up during class initialisation.
   */
  private Ws1Model() {
  }

  /** The EClass of a TO class. */
  public static EClass eClass(Class<? extends EObject> type) {
    // Returns null for a class that was never registered through cls.
    return ECLASSES.get(type);
  }

  /** Creates a TO of any class of the model through its package's factory. */
  public static <T extends EObject> T create(Class<T> type) {
    // Works for a class in any package because it goes through the map and the EClass's own
    // package, unlike ExamFactory.create(Class), which searches only its own package by simple
    // name; an unregistered class gives a null EClass and the next line fails with a
    // NullPointerException.
    EClass eClass = ECLASSES.get(type);
    // The package factory's create(EClass) runs the constructor that cls registered and then sets
    // the EClass on the new object; type.cast only checks that the result is of the asked class.
    return type.cast(eClass.getEPackage().getEFactoryInstance().create(eClass));
  }

  /**
   * Takes an ExamFactory, not any EFactory, because cls later casts the package's factory to
   * ExamFactory to register constructors.
   */
  private static EPackage pkg(String name, ExamFactory factory) {
    EPackage p = ECORE.createEPackage();
    p.setName(name);
    // The name doubles as the namespace prefix, and the namespace URI is the fixed base plus the
    // same name.
    p.setNsPrefix(name);
    p.setNsURI("http://www.vw.de/exam/shared/ws1/" + name);
    // Setting the factory also sets the factory's EPackage, as the two are EMF opposites;
    // ExamFactory.create(Class) relies on that to find its package.
    p.setEFactoryInstance(factory);
    // Registering by namespace URI lets EMF find the package, and so its factory, when it meets
    // that URI; putting a second package under the same URI replaces the first.
    EPackage.Registry.INSTANCE.put(p.getNsURI(), p);
    return p;
  }

  /**
   * Builds one EClass for a TO class, links it to the given supertypes in the given order, adds it
   * to the package and registers its constructor and its map entry.
   */
  private static <T extends ExamEObject> EClass cls(EPackage p, Class<T> type, Supplier<T> constructor, EClass... supers) {
    EClass c = ECORE.createEClass();
    // The simple Java name becomes the EClass name, which ExamFactory.create(Class) and
    // ExamProxy's URI both use; two TO classes with the same simple name in one package would
    // share one classifier name.
    c.setName(type.getSimpleName());
    c.setInstanceClass(type);
    for (EClass s : supers) {
      c.getESuperTypes().add(s);
    }
    // The cast on the next line holds because pkg only ever installs an ExamFactory.
    p.getEClassifiers().add(c);
    ((ExamFactory) p.getEFactoryInstance()).register(c, constructor);
    // This entry is what eClass and create look up.
    ECLASSES.put(type, c);
    return c;
  }

  /** The EDataType of an enum; its values are the Java enum constants. */
  private static EDataType type(Class<? extends Enum<?>> enumClass) {
    // The first call for an enum class creates its EDataType and adds it to BASETYPES; later calls
    // return the same object, so ElementKind, used by many features, appears once in that package.
    return ENUM_TYPES.computeIfAbsent(enumClass, k -> {
      EDataType t = ECORE.createEDataType();
      t.setName(k.getSimpleName());
      t.setInstanceClass(k);
      // BASETYPES is a static field declared before the static block, so it is already set when
      // this runs.
      BASETYPES.getEClassifiers().add(t);
      return t;
    });
  }

  /**
   * Chooses the default literal: "" for strings, so an unset string reads as "" and
   * ExamEObject.str never sees null, and null for every other type.
   */
  private static EAttribute attr(EClass c, String name, EClassifier type) {
    return attr(c, name, type, type == STRING ? "" : null);
  }

  /**
   * Used directly where a different default is needed, such as null for nullable strings or "true"
   * for visible.
   */
  private static EAttribute attr(EClass c, String name, EClassifier type, String defaultLiteral) {
    EAttribute a = ECORE.createEAttribute();
    a.setName(name);
    a.setEType(type);
    // EMF turns this literal into the attribute's default value, which eGet returns while the
    // attribute is unset.
    a.setDefaultValueLiteral(defaultLiteral);
    c.getEStructuralFeatures().add(a);
    return a;
  }

  /**
   * Single-valued by default; many raises the upper bound for list features.
   */
  private static EReference ref(EClass c, String name, EClass type) {
    EReference r = ECORE.createEReference();
    r.setName(name);
    r.setEType(type);
    // With resolution off, reading the reference returns a proxy unchanged instead of trying to
    // resolve it through a resource, so the receiver can see eIsProxy() and resolve by the id
    // itself.
    r.setResolveProxies(false);
    c.getEStructuralFeatures().add(r);
    return r;
  }

  /**
   * Containment reuses ref, so contained objects are not proxy-resolved either; the container owns
   * the contained object, which EcoreUtil.copy then copies along with it.
   */
  private static EReference cont(EClass c, String name, EClass type) {
    EReference r = ref(c, name, type);
    r.setContainment(true);
    return r;
  }

  /** A many-valued feature: a containment list for an EClass, else a (non-unique) attribute list. */
  private static EStructuralFeature many(EClass c, String name, EClassifier type) {
    // Picks the kind of list from the type: an EClass such as FragmentTO gives a containment list,
    // while a data type such as STRING or an enum gives an attribute list with no default literal.
    EStructuralFeature f = type instanceof EClass ? cont(c, name, (EClass) type) : attr(c, name, type, null);
    // UNBOUNDED_MULTIPLICITY is -1, which EMF takes as no upper limit, so the feature's value is
    // an EList.
    f.setUpperBound(EStructuralFeature.UNBOUNDED_MULTIPLICITY);
    // Containment lists stay unique, attribute lists do not: adding "a" twice to enumLiterals
    // keeps both entries.
    f.setUnique(f instanceof EReference);
    return f;
  }
}
