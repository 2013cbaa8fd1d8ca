package de.vw.exam.client.utilities.util.editor;

/**
 * Implemented by model editors that switch the perspective when they are activated.
 */
public interface IPerspectiveSwitchListener {

  /** Turns the perspective switching on activation back on. */
  void activateSwitching();

  /** Suspends the perspective switching, e.g. while the editor is reopened. */
  void deactivateSwitching();
}
