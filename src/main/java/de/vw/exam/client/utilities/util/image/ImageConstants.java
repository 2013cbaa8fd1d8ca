/*
 * Defines the named image descriptors for the client's views and wizards. Each constant is a
 * separate ExamImageDescriptor that holds a path within this bundle. ImageHelper turns that path
 * into a JFace descriptor and a shared image that callers must not dispose. Every constant here
 * uses the same path, so all of them show the same picture.
 */
package de.vw.exam.client.utilities.util.image;

/**
 * The images of the EXAM client. The art is not part of this bundle: every image is the blank placeholder
 * icons/blank.png.
 */
public final class ImageConstants {

  /**
   * The single path shared by every constant; changing it changes all images at once. To give one
   * constant its own art, pass another path to that constant's constructor.
   */
  private static final String BLANK = "icons/blank.png";

  /**
   * The constants are distinct objects, so ACTIVE_FALSE == ACTIVE_TRUE is false, while their
   * getPath() values are equal.
   */
  public static final ExamImageDescriptor ACTIVE_FALSE = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor ACTIVE_TRUE = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor DESCRIPTION = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor DOMAIN_LIBRARY = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor DOMAIN_LIBRARY_CUT = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor DOMAIN_TESTLOGIC = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor DOMAIN_TESTLOGIC_CUT = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor GENERATOR = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor MODEL_CONFIG = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor NOT_AVAILABLE = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor PACKAGE = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor PLUGIN = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor PLUGIN_EXAM = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor PROCESSING = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor REFRESH = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor RELEASE_CONFIG = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor STEREOTYPE = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor SUBGENERATOR = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor TAGDEFINITION = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor USER = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_EXPORT_PREFERENCES = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_IMPORT_PREFERENCES = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_IMPORT_PROJECT = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_NEW_ATTACHMENT = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_NEW_DOMAIN = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_NEW_PACKAGE = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_NEW_PLACEHOLDER = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_NEW_PROJECT = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_NEW_SHORTNAME = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_NEW_STEREOTYPE = new ExamImageDescriptor(BLANK);
  public static final ExamImageDescriptor WIZBAN_NEW_TAGDEFINITION = new ExamImageDescriptor(BLANK);

  /**
   * Private so the class cannot be instantiated; the images are reached only through the static
   * fields.
   */
  private ImageConstants() {
  }
}
