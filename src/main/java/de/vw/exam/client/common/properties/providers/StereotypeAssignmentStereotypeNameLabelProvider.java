package de.vw.exam.client.common.properties.providers;

import de.vw.exam.shared.ws1.properties.StereoTO;
import de.vw.exam.shared.ws1.properties.StereotypeAssignmentTO;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Labels a stereotype assignment with the name of its stereotype; the tooltip shows the full name.
 */
public class StereotypeAssignmentStereotypeNameLabelProvider extends ColumnLabelProvider {

  /** The stereotype of an assignment, else null. */
  public StereoTO getStereotype(Object row) {
    return row instanceof StereotypeAssignmentTO ? ((StereotypeAssignmentTO) row).getStereotype() : null;
  }

  @Override
  public String getText(Object element) {
    StereoTO s = getStereotype(element);
    return s == null || s.getName() == null ? "" : s.getName().getDisplayText();
  }

  @Override
  public String getToolTipText(Object element) {
    StereoTO s = getStereotype(element);
    return s == null || s.getFullname() == null ? null : s.getFullname().getDisplayText();
  }
}
