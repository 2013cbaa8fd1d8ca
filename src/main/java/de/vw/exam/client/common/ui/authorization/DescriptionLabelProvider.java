package de.vw.exam.client.common.ui.authorization;

import de.vw.exam.shared.ws1.browser.AdminBrowserTO;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Shows the description of a user, group or circle (a row may also be the rights of one).
 */
public class DescriptionLabelProvider extends ColumnLabelProvider {

  @Override
  public String getText(Object element) {
    AdminBrowserTO subject = NameLabelProvider.subject(element);
    return subject == null ? "" : subject.getDescription();
  }
}
