package de.vw.exam.client.common.core.links;

/** A link target cannot be reached because there is no matching connection. */
public class NotConnectedException extends Exception {

  private static final long serialVersionUID = 1L;

  public NotConnectedException(String message) {
    super(message);
  }
}
