package de.vw.exam.client.common.properties.providers;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels stereotypes (and other browser elements) with their full name, or their name if that is empty.
 */
public class StereotypeLabelProvider extends LabelProvider {

  @Override
  public String getText(Object element) {
    if (!(element instanceof BrowserElementTO)) {
      return super.getText(element);
    }
    BrowserElementTO to = (BrowserElementTO) element;
    String full = to.getFullname() == null ? "" : to.getFullname().getDisplayText();
    return !full.isEmpty() ? full : to.getName() == null ? to.getId() : to.getName().getDisplayText();
  }
}
