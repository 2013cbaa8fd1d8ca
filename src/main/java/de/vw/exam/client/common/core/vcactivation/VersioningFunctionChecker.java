package de.vw.exam.client.common.core.vcactivation;

import de.vw.exam.client.license.manager.ExamLicenseManager;
import de.vw.exam.client.license.manager.KnownProducts;

/**
 * Tells which functions of the Versioning product the client may use; they need a Versioning licence.
 */
public final class VersioningFunctionChecker {

  private static final VersioningFunctionChecker INSTANCE = new VersioningFunctionChecker();

  private VersioningFunctionChecker() {
  }

  public static VersioningFunctionChecker getInstance() {
    return INSTANCE;
  }

  /**
   * @return whether a model configuration other than the default may be loaded (needs the Versioning licence)
   */
  public boolean canLoadModelConfig() {
    return ExamLicenseManager.getInstance().hasLicense(KnownProducts.VERSION_PRODUCT);
  }
}
