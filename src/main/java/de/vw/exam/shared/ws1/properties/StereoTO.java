package de.vw.exam.shared.ws1.properties;

import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import org.eclipse.emf.common.util.EList;

/** A stereotype as referred to from properties, with its tag definitions. */
public class StereoTO extends BrowserElementTO {

  public EList<TagDefTO> getTagDefinitions() {
    return list("tagDefinitions");
  }
}
