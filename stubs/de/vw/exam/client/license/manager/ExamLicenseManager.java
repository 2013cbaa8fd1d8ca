// Stand-in for the EXAM licence manager (de.vw.exam.client.license.manager). It always refuses: no product is ever
// licensed and nothing can add a licence.
package de.vw.exam.client.license.manager;

/**
 * Checks out and releases product licences. This stand-in never grants one.
 */
public final class ExamLicenseManager {

  private static final ExamLicenseManager INSTANCE = new ExamLicenseManager();

  private ExamLicenseManager() {
  }

  public static ExamLicenseManager getInstance() {
    return INSTANCE;
  }

  /**
   * @return whether the product is licensed: never
   */
  public boolean hasLicense(KnownProducts product) {
    return false;
  }

  /**
   * Releases the product's licence; there is none to release.
   */
  public void removeLicense(KnownProducts product) {
    // nothing is ever checked out
  }
}
