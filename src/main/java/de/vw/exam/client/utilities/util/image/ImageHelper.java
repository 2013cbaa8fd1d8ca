package de.vw.exam.client.utilities.util.image;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.FrameworkUtil;

/**
 * Shared, cached images of this bundle; callers never dispose them.
 */
public final class ImageHelper {

  private ImageHelper() {
  }

  /**
   * @param descriptor the image
   * @return the JFace descriptor of the image
   */
  public static ImageDescriptor getImageDescriptor(ExamImageDescriptor descriptor) {
    String bundle = FrameworkUtil.getBundle(ImageHelper.class).getSymbolicName();
    return ResourceLocator.imageDescriptorFromBundle(bundle, descriptor.getPath()).orElse(null);
  }

  /**
   * @param descriptor the image
   * @return the shared image
   */
  public static Image getImage(ExamImageDescriptor descriptor) {
    return getImage(getImageDescriptor(descriptor));
  }

  /**
   * @param descriptor the image, may be null
   * @return the shared image, or null for null
   */
  public static Image getImage(ImageDescriptor descriptor) {
    if (descriptor == null) {
      return null;
    }
    return JFaceResources.getResources().create(descriptor);
  }
}
