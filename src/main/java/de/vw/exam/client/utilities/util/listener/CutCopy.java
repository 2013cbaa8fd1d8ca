package de.vw.exam.client.utilities.util.listener;

/** The mode of the EXAM clipboard content: 0 after a copy, 1 after a cut. */
public final class CutCopy {

  private static volatile int mode;

  private CutCopy() {
  }

  /** Sets the mode (0 = copy, 1 = cut). */
  public static void set(int value) {
    mode = value;
  }

  /** Returns the mode (0 = copy, 1 = cut). */
  public static int get() {
    return mode;
  }
}
