package de.vw.exam.client.common.adapter;

import de.vw.exam.shared.ws1.base.PackageTO;

/**
 * Converts a selected object into its package.
 */
public interface IPackageTOAdapter {

  /**
   * @return the package the object stands for, or null
   */
  PackageTO adaptToPackageTO(Object element);
}
