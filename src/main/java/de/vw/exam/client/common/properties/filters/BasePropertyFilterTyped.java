package de.vw.exam.client.common.properties.filters;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IFilter;

/**
 * A property tab filter: it selects visible objects of one type (and kind, if given) when the user holds the
 * filter's functional right. Other objects (not projects) are adapted to model elements first.
 *
 * @param <T> the type of the selected objects
 */
public abstract class BasePropertyFilterTyped<T> implements IFilter {

  private final Class<T> type;
  private final ElementKind kind;

  /**
   * @param kind the only kind selected, null for any kind
   */
  protected BasePropertyFilterTyped(Class<T> type, ElementKind kind) {
    this.type = type;
    this.kind = kind;
  }

  /** The functional right the user needs to see the tab. */
  protected abstract FunctionalRight getFunctionalRight();

  /** Further objects to select when the typed test fails; none by default. */
  protected boolean additionalSelect(Object toTest) {
    return false;
  }

  @Override
  public boolean select(Object toTest) {
    if (!FunctionalRightHelper.hasFunctionalRight(getFunctionalRight())) {
      return false;
    }
    return select(toTest, type, kind) || additionalSelect(toTest);
  }

  /** True if the object is (or adapts to) a visible object of the type, of the kind if one is given. */
  protected boolean select(Object toTest, Class<?> clazz, ElementKind elementKind) {
    Object o = toTest;
    if (!clazz.isInstance(o) && o != null && !(o instanceof IProject)) {
      IElementTOAdapter adapter = ExamAdapterManager.getAdapter(o, IElementTOAdapter.class);
      o = adapter == null ? null : adapter.adapt(o);
    }
    if (!clazz.isInstance(o)) {
      return false;
    }
    if (!(o instanceof ObjectTO)) {
      return elementKind == null;
    }
    ObjectTO to = (ObjectTO) o;
    if (IdUtil.isNull(to.getId()) || to instanceof BrowserElementTO && !((BrowserElementTO) to).isVisible()) {
      return false;
    }
    ElementKind k = to instanceof BrowserElementTO ? ((BrowserElementTO) to).getType() : IdUtil.getElementKind(to.getId());
    return elementKind == null || elementKind == k;
  }
}
