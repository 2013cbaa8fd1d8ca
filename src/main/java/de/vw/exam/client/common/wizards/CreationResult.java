/*
 * Holds what a new-element wizard created and the package it went into, as mutable properties that
 * createNewObject fills and performFinish reads.
 */
package de.vw.exam.client.common.wizards;

import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

/**
 * What a new-element wizard created, and where.
 */
public class CreationResult {

  /**
   * Null until set; performFinish notifies and selects only a ModelElementTO.
   */
  private BrowserElementTO createdElement;
  private PackageTO container;

  public BrowserElementTO getCreatedElement() {
    return createdElement;
  }

  public void setCreatedElement(BrowserElementTO createdElement) {
    this.createdElement = createdElement;
  }

  public PackageTO getContainer() {
    return container;
  }

  public void setContainer(PackageTO container) {
    this.container = container;
  }
}
