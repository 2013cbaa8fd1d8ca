package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.ActivityDiagramTO;
import de.vw.exam.shared.ws1.base.ArgumentTO;
import de.vw.exam.shared.ws1.base.ArtificialOperationTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IFilter;

/**
 * Filter for objects that should display the Description-property Section<br>
 * <ul>
 * <li>Projects are never shown</li>
 * <li>The selected element must be visible and have a non-null id</li>
 * <li>The id must not end with "_sd" or "_pt"</li>
 * <li>property activity_diagram should never be shown, since activity-diagram is special</li>
 * <li>ArgumentTO and ArtificialOperationTO are never shown</li>
 * </ul>
 */
public class DescriptionFilter implements IFilter {

  @Override
  public boolean select(Object toTest) {
      // Projects are rejected even before the functional right is checked.
      if (toTest instanceof IProject) {
          return false;
      }
    if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_DESCRIPTION)) {
      return false;
    }
    ModelElementTO element = null;
    if (toTest instanceof ModelElementTO) {
      element = (ModelElementTO) toTest;
    }
    else {
      // Other selections need an IElementTOAdapter. Without one, element stays null and the filter
      // rejects.
      IElementTOAdapter adapter =
          ExamAdapterManager.getAdapter(toTest, IElementTOAdapter.class);
      if (adapter != null) {
        element = adapter.adapt(toTest);
      }
    }
    if (element != null && element.isVisible()) {
      // Ids that IdUtil treats as null are rejected before the suffix check, so endsWith only sees
      // set ids.
      if (IdUtil.isNull(element.getId())) {
        return false;
      }
      String id = element.getId();
      // For example, an id like "x_sd" or "x_pt" hides the section.
      if (id.endsWith("_sd") || id.endsWith("_pt")) {
        return false;
      }
      if (element instanceof ArgumentTO || element instanceof ArtificialOperationTO) {
        return false;
      } else if (element instanceof ActivityDiagramTO) {
        // special property for activity diagram, not a standard property
        return false;
      }
      return true;
    }
    return false;
  }
}
