/*
 * Adds the attachment's file type to the common creation fields inherited from CreateElementTO.
 */
package de.vw.exam.shared.ws1.create;

/** Creates an attachment. */
public class CreateAttachmentTO extends CreateElementTO {

  public String getFileType() {
    return str("fileType");
  }

  public void setFileType(String value) {
    set("fileType", value);
  }
}
