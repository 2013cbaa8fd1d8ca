package de.vw.exam.client.common.ui.browser;

import java.io.Serializable;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A filter of the model browser trees; subclasses decide in {@code select} which projects and elements show.
 */
public abstract class BrowserViewFilter extends ViewerFilter implements Serializable {

  private static final long serialVersionUID = 1L;
}
