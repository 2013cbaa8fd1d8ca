package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;

/**
 * Finds the EXAM adapter ({@link IProjectAdapter}, {@link IExamAdapter}, {@link IElementTOAdapter},
 * {@link IPackageTOAdapter}) of a selected object: for projects and model elements the EXAM ones, for anything
 * else (and for other adapter types such as IWorkbenchAdapter) the platform's.
 */
public final class ExamAdapterManager {

  private ExamAdapterManager() {
  }

  /**
   * @return the adapter of the type for the object, or null if there is none
   */
  public static <T> T getAdapter(Object adaptable, Class<T> adapterType) {
    Object own = null;
    if (adaptable instanceof IProject) {
      own = ProjectAdapter.INSTANCE;
    } else if (adaptable instanceof ModelElementTO) {
      own = ElementAdapter.INSTANCE;
    }
    if (adapterType.isInstance(own)) {
      return adapterType.cast(own);
    }
    return adaptable == null ? null : Adapters.adapt(adaptable, adapterType);
  }
}
