package de.vw.exam.client.common.core.constraints;

import de.vw.exam.shared.ws1.base.StereotypeTO;

/**
 * Checks of user input that the client makes before it calls the server.
 */
public final class ClientChecker {

  private ClientChecker() {
  }

  /**
   * @param type the attachment's file type
   * @return OK unless the type is empty
   */
  public static ResultModel checkAttachmentTypeNotEmpty(String type) {
    return type == null || type.trim().isEmpty() ? new ResultModel("Enter the type of the attachment.")
        : ResultModel.OK;
  }

  /**
   * @param stereotype the parent stereotype of a new tag definition
   * @return OK unless there is no stereotype
   */
  public static ResultModel checkParentStereotypeNotNull(StereotypeTO stereotype) {
    return stereotype == null ? new ResultModel("Select the stereotype of the tag definition.") : ResultModel.OK;
  }
}
