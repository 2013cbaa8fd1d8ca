package de.vw.exam.client.common.core.constraints;

/**
 * The result of a client-side check: OK, or an error with its message.
 */
public class ResultModel {

  /** The result of a check that passed. */
  public static final ResultModel OK = new ResultModel(null);

  private final String message;

  /**
   * Creates an error result.
   *
   * @param message the error message; null makes an OK result
   */
  public ResultModel(String message) {
    this.message = message;
  }

  public boolean isOk() {
    return message == null;
  }

  /**
   * @return the error message, null if OK
   */
  public String getMessage() {
    return message;
  }
}
