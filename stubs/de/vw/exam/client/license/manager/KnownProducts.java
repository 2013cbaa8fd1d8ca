// Stand-in for the EXAM licence manager (de.vw.exam.client.license.manager): the products it knows.
package de.vw.exam.client.license.manager;

/**
 * Products that need a licence.
 */
public enum KnownProducts {
  /** The Versioning function (model configurations). */
  VERSION_PRODUCT
}
