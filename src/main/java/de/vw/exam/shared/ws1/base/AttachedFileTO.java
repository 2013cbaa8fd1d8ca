package de.vw.exam.shared.ws1.base;

/** An attachment holding a file. */
public class AttachedFileTO extends AttachmentTO {

  public String getFileType() {
    return str("fileType");
  }

  public void setFileType(String value) {
    set("fileType", value);
  }
}
