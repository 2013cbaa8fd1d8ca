package de.vw.exam.client.utilities.util.functionalrights;

import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.ui.ISourceProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * Answers whether the signed-in user holds a functional right, from the {@link IFunctionalRightsService} that the
 * workbench knows as source provider of the rights variable.
 */
public final class FunctionalRightHelper {

  /** The evaluation variable holding the names of the user's rights. */
  public static final String FUNCTIONAL_RIGHTS_VARIABLE = "de.vw.exam.client.application.core.functionalRights";

  private FunctionalRightHelper() {
  }

  /**
   * @return whether the user holds the right; false if no rights service is registered
   */
  public static boolean hasFunctionalRight(FunctionalRight right) {
    if (!PlatformUI.isWorkbenchRunning()) {
      return false;
    }
    ISourceProviderService service = PlatformUI.getWorkbench().getService(ISourceProviderService.class);
    ISourceProvider provider = service == null ? null : service.getSourceProvider(FUNCTIONAL_RIGHTS_VARIABLE);
    return provider instanceof IFunctionalRightsService
        && ((IFunctionalRightsService) provider).hasFunctionalRight(right);
  }
}
