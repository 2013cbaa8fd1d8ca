package de.vw.exam.client.common.core.links;

/** A link is malformed or its target does not exist. */
public class InvalidLinkTargetException extends Exception {

  private static final long serialVersionUID = 1L;

  public InvalidLinkTargetException(String message) {
    super(message);
  }

  public InvalidLinkTargetException(String message, Throwable cause) {
    super(message, cause);
  }
}
