package de.vw.exam.client.common.ui.id.viewer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/** A tree viewer of model elements (the browser trees of dialogs). */
public class BaseTypedIdTreeViewer extends TreeViewer {

  public BaseTypedIdTreeViewer(Composite parent, int style) {
    super(parent, style);
  }
}
