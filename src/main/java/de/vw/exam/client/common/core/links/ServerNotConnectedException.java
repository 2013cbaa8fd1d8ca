package de.vw.exam.client.common.core.links;

/** No EXAM project of the workspace is connected to the server and model a link names. */
public class ServerNotConnectedException extends NotConnectedException {

  private static final long serialVersionUID = 1L;

  private String server;

  private String modelName;

  public ServerNotConnectedException(String message) {
    super(message);
  }

  /** Sets the endpoint (without http(s)://) of the link. */
  public void setServer(String server) {
    this.server = server;
  }

  public String getServer() {
    return server;
  }

  /** Sets the model name of the link. */
  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  public String getModelName() {
    return modelName;
  }
}
