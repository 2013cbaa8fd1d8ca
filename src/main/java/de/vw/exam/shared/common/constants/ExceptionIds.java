package de.vw.exam.shared.common.constants;

/** The fault ids of server errors ({@code Fault.getFaultID()}). */
public final class ExceptionIds {

  /** The server is in maintenance and refuses calls. */
  public static final String MAINTENANCEONGOING = "MAINTENANCEONGOING";

  private ExceptionIds() {
  }
}
