package de.vw.exam.shared.ws1.browser;

import org.eclipse.emf.ecore.EPackage;
import de.vw.exam.shared.ecore.data.ExamFactory;
import de.vw.exam.shared.ws1.Ws1Model;

/** The EPackage {@code browser} of the EXAM model (built in {@link Ws1Model}) and its factory. */
public final class BrowserMeta {

  /** The EPackage. */
  public static final EPackage eINSTANCE = Ws1Model.BROWSER;

  /** The factory of the TOs of this package. */
  public static final Factory FACTORY = (Factory) eINSTANCE.getEFactoryInstance();

  private BrowserMeta() {
  }

  /** Creates the TOs of this package. */
  public static class Factory extends ExamFactory {

    public BrowserElementTO createBrowserElementTO() {
      return create(BrowserElementTO.class);
    }

    public StereotypeBrowserTO createStereotypeBrowserTO() {
      return create(StereotypeBrowserTO.class);
    }

    public UserBrowserTO createUserBrowserTO() {
      return create(UserBrowserTO.class);
    }
  }
}
