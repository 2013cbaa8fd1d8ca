package de.vw.exam.client.utilities.util.file;

/**
 * Helpers for local files.
 */
public final class FileTools {

  private FileTools() {
  }

  /**
   * Derives a file's type from its name: the extension in lower case, e.g. "pdf" for "a/Report.PDF".
   *
   * @param filePath the path, may be null
   * @return the type, "" if the name has no extension (never null)
   */
  public static String getFileType(String filePath) {
    if (filePath == null) {
      return "";
    }
    String name = filePath.substring(Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\')) + 1);
    int dot = name.lastIndexOf('.');
    return dot <= 0 ? "" : name.substring(dot + 1).toLowerCase();
  }
}
