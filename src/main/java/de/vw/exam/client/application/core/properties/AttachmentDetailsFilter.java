/*
 * Shows the attachment Details section only when the user holds the PROPERTIES_OTHER right and the
 * selection is an AttachmentTO.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.AttachmentTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.jface.viewers.IFilter;

/**
 * Filter which activates the "Details"-section for all kinds of attachments.<br>
 */
public class AttachmentDetailsFilter implements IFilter {

  /*
   * (non-Javadoc)
   * 
   * @see IFilter#select(java.lang.Object)
   */
  @Override
  public boolean select(Object toTest) {
    // The right is checked first, so without it even attachments are rejected. A null selection
    // ends in false because instanceof is false for null.
    if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_OTHER)) {
      return false;
    }
    if (toTest instanceof AttachmentTO) {
      return true;
    }
    return false;
  }
}
