package de.vw.exam.client.common.ui.id.text;

import org.eclipse.swt.widgets.Composite;

/** A typed id text as the property sections show names: usually read-only, also shows plain strings. */
public class PropertyStyleTypedIdStyledText extends TypedIdStyledText {

  public PropertyStyleTypedIdStyledText(Composite parent, int style) {
    super(parent, style);
  }

  /** Shows a plain text; null shows nothing. */
  public void setDisplayText(String text) {
    setText(text == null ? "" : text);
  }
}
