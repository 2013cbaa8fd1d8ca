package de.vw.exam.client.utilities.util.image;

/**
 * Names an image of this bundle by its path; {@link ImageHelper} turns it into an image.
 */
public final class ExamImageDescriptor {

  private final String path;

  /**
   * @param path the image's path in this bundle
   */
  public ExamImageDescriptor(String path) {
    this.path = path;
  }

  /**
   * @return the image's path in this bundle
   */
  public String getPath() {
    return path;
  }
}
