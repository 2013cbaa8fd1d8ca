package de.vw.exam.client.rpc.api.exception;

import de.vw.exam.shared.ws1.types.Fault;

/**
 * A fault reported by the EXAM server for a call, for example a rule the call broke or a server in maintenance.
 */
public class ExamException extends Exception {

  private static final long serialVersionUID = 1L;

  /** The server's fault, or null. */
  private final transient Fault fault;

  /**
   * Creates an exception with a message only.
   *
   * @param message the message
   */
  public ExamException(String message) {
    this(message, (Fault) null);
  }

  /**
   * Creates an exception for a server fault.
   *
   * @param message the message
   * @param fault the fault, may be null
   */
  public ExamException(String message, Fault fault) {
    super(message);
    this.fault = fault;
  }

  /**
   * @return the server's fault, or null
   */
  public Fault getFault() {
    return fault;
  }
}
