/*
 * Sorts browser items in two steps. First comes a category: 0 for projects and items without a
 * kind, 1 plus the kind's ordinal for typed browser elements. Within a category, items are ordered
 * by name using the comparator's string comparator.
 */
package de.vw.exam.client.common.ui.browser;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.properties.TagDefTO;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * The order of the model browser: projects first, then elements by kind (packages first), then by name.
 */
public class BrowserViewComparator extends ViewerComparator {

  @Override
  public int category(Object element) {
    if (element instanceof BrowserElementTO && ((BrowserElementTO) element).getType() != null) {
      // Kind ordinal 0 gives category 1, so every typed element follows the projects in category
      // 0.
      return 1 + ((BrowserElementTO) element).getType().ordinal();
    }
    return 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int compare(Viewer viewer, Object e1, Object e2) {
    int cat = Integer.compare(category(e1), category(e2));
    if (cat != 0) {
      return cat;
    }
    String n1 = name(e1);
    String n2 = name(e2);
    if (n1 != null && n2 != null) {
      // Both items have names, so they are ordered by those names alone.
      return getComparator().compare(n1, n2);
    }
    // If either item has no name here, the superclass compares their label texts.
    return super.compare(viewer, e1, e2);
  }

  private static String name(Object o) {
    if (o instanceof BrowserElementTO) {
      BrowserElementTO to = (BrowserElementTO) o;
      // A missing name counts as "", so such an element comes first among its kind.
      return to.getName() == null ? "" : to.getName().getDisplayText();
    }
    if (o instanceof TagDefTO) {
      return ((TagDefTO) o).getName();
    }
    return o instanceof IProject ? ((IProject) o).getName() : null;
  }
}
