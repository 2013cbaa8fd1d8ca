package de.vw.exam.shared.ws1.types;

import org.eclipse.emf.common.util.EList;

/** A name with references to placeholders, kept as fragments. */
public class PlaceholderNameTO extends NameTO {

  public EList<FragmentTO> getFragments() {
    return list("fragments");
  }

  /** The concatenated fragment texts, or the stored display text while there are no fragments. */
  @Override
  public String getDisplayText() {
    if (getFragments().isEmpty()) {
      return super.getDisplayText();
    }
    StringBuilder sb = new StringBuilder();
    getFragments().forEach(f -> sb.append(f.getText()));
    return sb.toString();
  }
}
