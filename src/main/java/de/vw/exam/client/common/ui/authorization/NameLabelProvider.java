package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.authorization.AUUserRightTO;
import de.vw.exam.shared.ws1.browser.AdminBrowserTO;
import de.vw.exam.shared.ws1.browser.UserBrowserTO;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows the name of a user, group or circle (a row may also be the rights of one); a user without a name shows his
 * user id.
 */
public class NameLabelProvider extends ColumnLabelProvider {

  @Override
  public String getText(Object element) {
    AdminBrowserTO subject = subject(element);
    if (subject == null) {
      return "";
    }
    if (subject.getName().isEmpty() && subject instanceof UserBrowserTO) {
      return ((UserBrowserTO) subject).getUserId();
    }
    return subject.getName();
  }

  /**
   * @return the subject a row shows: the row itself or the subject of a rights row
   */
  static AdminBrowserTO subject(Object row) {
    if (row instanceof AUUserRightTO) {
      return ((AUUserRightTO) row).getSubject();
    }
    return row instanceof AdminBrowserTO ? (AdminBrowserTO) row : null;
  }
}
