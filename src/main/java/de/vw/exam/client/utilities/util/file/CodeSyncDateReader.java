package de.vw.exam.client.utilities.util.file;

import de.vw.exam.client.utilities.util.util.DateTimeTools;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

/**
 * Reads the time of the last code synchronisation from the file {@value #FILE_NAME} in the code-sync folder. The file
 * is a properties file: per model configuration UUID the time of the last sync in milliseconds since 1970.
 */
public final class CodeSyncDateReader {

  /** Name of the file in the code-sync folder. */
  private static final String FILE_NAME = ".codesyncdate";

  private CodeSyncDateReader() {
  }

  /**
   * @param codeSyncPath the code-sync folder
   * @param configUUID the UUID of the model configuration
   * @return the formatted time of the last sync of that configuration; "" if it has none
   * @throws IOException if the file cannot be read
   * @throws NumberFormatException if the entry is not a time
   */
  public static String readFormatted(String codeSyncPath, String configUUID) throws IOException {
    Properties dates = new Properties();
    try (Reader in = Files.newBufferedReader(Path.of(codeSyncPath, FILE_NAME))) {
      dates.load(in);
    }
    String millis = dates.getProperty(configUUID);
    return millis == null ? "" : DateTimeTools.getFormattedDateTime(new Date(Long.parseLong(millis.trim())));
  }
}
