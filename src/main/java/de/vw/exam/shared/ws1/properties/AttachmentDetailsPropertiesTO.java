/*
 * Attachment details shown as properties: the writable flag PropertiesTO requires plus the file
 * type, the same attribute CreateAttachmentTO sends when creating one.
 */
package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.base.ObjectTO;

/** The details of an attachment. */
public class AttachmentDetailsPropertiesTO extends ObjectTO implements PropertiesTO {

  public boolean isWritable() {
    return bool("writable");
  }

  public void setWritable(boolean value) {
    set("writable", value);
  }

  public String getFileType() {
    return str("fileType");
  }

  public void setFileType(String value) {
    set("fileType", value);
  }
}
