package de.vw.exam.client.application.core.internal;

/**
 * The start modes of the application.
 */
public enum StartMode {
  /**
   * Constant order fixes ordinal() and the order returned by values().
   */
  NORMAL,
  START,
  START_EXIT;
}
