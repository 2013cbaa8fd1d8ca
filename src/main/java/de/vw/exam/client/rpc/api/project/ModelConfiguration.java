package de.vw.exam.client.rpc.api.project;

/**
 * Holds the UUID of the model configuration requested for the next opening of an EXAM project (for example by a
 * link); null when there is no such request.
 */
public final class ModelConfiguration {

  private static volatile String uuid;

  private ModelConfiguration() {
  }

  public static String getUUID() {
    return uuid;
  }

  public static void setUUID(String newUuid) {
    uuid = newUuid;
  }
}
