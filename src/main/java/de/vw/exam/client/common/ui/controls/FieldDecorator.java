package de.vw.exam.client.common.ui.controls;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Decorates input fields.
 */
public final class FieldDecorator {

  private FieldDecorator() {
  }

  /**
   * Marks the field as required (the platform's "required field" decoration at its top left).
   */
  public static void decorateFieldAsRequired(Control control) {
    FieldDecoration required = FieldDecorationRegistry.getDefault()
        .getFieldDecoration(FieldDecorationRegistry.DEC_REQUIRED);
    ControlDecoration decoration = new ControlDecoration(control, SWT.TOP | SWT.LEFT);
    decoration.setImage(required.getImage());
    decoration.setDescriptionText(required.getDescription());
  }
}
