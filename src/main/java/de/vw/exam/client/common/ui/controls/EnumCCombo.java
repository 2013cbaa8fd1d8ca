package de.vw.exam.client.common.ui.controls;

import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;

/**
 * A {@link CCombo} offering the given enumeration literals (EMF literals by their English text).
 *
 * @param <T> the enumeration type
 */
public class EnumCCombo<T> {

  private final CCombo combo;
  private final List<T> values;

  /**
   * @param readOnly whether the user can only choose, not type
   */
  public EnumCCombo(Composite parent, List<T> values, boolean readOnly) {
    this(parent, values, readOnly, SWT.NONE);
  }

  /**
   * @param readOnly whether the user can only choose, not type
   * @param style further {@link CCombo} styles
   */
  public EnumCCombo(Composite parent, List<T> values, boolean readOnly, int style) {
    this.values = new ArrayList<>(values);
    combo = new CCombo(parent, style | (readOnly ? SWT.READ_ONLY : SWT.NONE));
    for (T value : values) {
      combo.add(value instanceof Enumerator ? EnumPresentationUtil.getEnglishText((Enumerator) value)
          : String.valueOf(value));
    }
  }

  public CCombo getCcombo() {
    return combo;
  }

  /**
   * Selects the literal (null: none) without notifying the selection listeners.
   */
  public void setSelected(T value) {
    int index = values.indexOf(value);
    if (index < 0) {
      combo.deselectAll();
      combo.setText("");
    } else {
      combo.select(index);
    }
  }

  /**
   * @return the selected literal, or null
   */
  public T getSelected() {
    int index = combo.getSelectionIndex();
    return index < 0 ? null : values.get(index);
  }
}
