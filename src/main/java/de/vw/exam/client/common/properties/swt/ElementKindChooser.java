/*
 * Shows two multi-selection lists side by side, the excluded kinds on the left and the included
 * ones on the right, both in the label order of the allowed kinds. The caller sets the allowed
 * kinds with setAllowedSet and the current choice with refresh, and each of these rebuilds both
 * lists through fill. A push button or a double click runs move, which changes the included set,
 * rebuilds the lists and then tells every registered listener. Neither refresh nor setAllowedSet
 * tells any listener.
 */
package de.vw.exam.client.common.properties.swt;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Chooses a set of element kinds in a section: the excluded kinds on the left, the included ones on the right,
 * "&gt;" and "&lt;" (or a double click) move the selected kinds. Each move is reported to the selection listeners.
 */
public class ElementKindChooser {

  /**
   * The kinds that can be shown, sorted by label; this order decides the row order of both lists.
   */
  private final List<ElementKind> allowed = new ArrayList<>();
  /**
   * The chosen kinds; it may hold kinds outside the allowed list, which then appear in neither
   * list but are still returned by getSelectedSet.
   */
  private final Set<ElementKind> included = EnumSet.noneOf(ElementKind.class);
  /**
   * Row i of each widget list shows element i of its shown list, so move can turn selection
   * indices back into kinds; fill rebuilds each widget and its shown list together to keep this
   * true.
   */
  private final List<ElementKind> shownIncluded = new ArrayList<>();
  private final List<ElementKind> shownExcluded = new ArrayList<>();
  private final org.eclipse.swt.widgets.List includedList;
  private final org.eclipse.swt.widgets.List excludedList;
  private final Button include;
  private final Button exclude;
  private final List<SelectionListener> listeners = new ArrayList<>();

  /** Creates the chooser as the client of the section. */
  public ElementKindChooser(TabbedPropertySheetWidgetFactory factory, Section section, String includedLabel,
      String excludedLabel) {
    Composite client = factory.createComposite(section);
    // Three columns hold the excluded list, the button column and the included list; the empty
    // label fills the middle heading cell so each heading sits above its list.
    client.setLayout(new GridLayout(3, false));
    factory.createLabel(client, excludedLabel);
    factory.createLabel(client, "");
    factory.createLabel(client, includedLabel);
    excludedList = createList(factory, client);
    Composite buttons = factory.createComposite(client);
    buttons.setLayout(new GridLayout());
    include = factory.createButton(buttons, ">", SWT.PUSH);
    exclude = factory.createButton(buttons, "<", SWT.PUSH);
    includedList = createList(factory, client);
    include.addListener(SWT.Selection, e -> move(true));
    exclude.addListener(SWT.Selection, e -> move(false));
    // A double click or Enter in a list moves its selected rows to the other list, just like the
    // matching button.
    excludedList.addListener(SWT.DefaultSelection, e -> move(true));
    includedList.addListener(SWT.DefaultSelection, e -> move(false));
    section.setClient(client);
    factory.paintBordersFor(client);
  }

  private static org.eclipse.swt.widgets.List createList(TabbedPropertySheetWidgetFactory factory, Composite parent) {
    org.eclipse.swt.widgets.List list = factory.createList(parent, SWT.MULTI | SWT.V_SCROLL);
    list.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.heightHint = 120;
    data.widthHint = 160;
    list.setLayoutData(data);
    return list;
  }

  /** The kinds that can be chosen. */
  public void setAllowedSet(Set<ElementKind> kinds) {
    allowed.clear();
    allowed.addAll(kinds);
    // Sorting here rather than in fill keeps the same order for every later refresh.
    allowed.sort(Comparator.comparing(EnumPresentation::getLabel));
    fill();
  }

  /** Shows the kinds as included; null includes none. */
  public void refresh(Collection<ElementKind> kinds) {
    included.clear();
    if (kinds != null) {
      included.addAll(kinds);
    }
    fill();
  }

  /** The included kinds. */
  public Set<ElementKind> getSelectedSet() {
    // Returns a new set, so changes made by the caller do not reach the chooser.
    return included.isEmpty() ? EnumSet.noneOf(ElementKind.class) : EnumSet.copyOf(included);
  }

  public void addSelectionListener(SelectionListener listener) {
    listeners.add(listener);
  }

  public void setEnabled(boolean enabled) {
    for (Control c : new Control[] {includedList, excludedList, include, exclude}) {
      c.setEnabled(enabled);
    }
  }

  private void move(boolean in) {
    // Example: allowed [A, B, C] with B included shows [B] on the right and [A, C] on the left.
    // Selecting left row 1 and pressing > adds C, and fill then shows [B, C] and [A]. An empty
    // selection changes nothing and sends no event.
    int[] indices = (in ? excludedList : includedList).getSelectionIndices();
    if (indices.length == 0) {
      return;
    }
    for (int i : indices) {
      ElementKind kind = (in ? shownExcluded : shownIncluded).get(i);
      if (in) {
        included.add(kind);
      } else {
        included.remove(kind);
      }
    }
    fill();
    Event event = new Event();
    // The event names the included list as its widget, whichever side was moved, and carries no
    // kinds; listeners read the new state through getSelectedSet.
    event.widget = includedList;
    event.display = includedList.getDisplay();
    SelectionEvent selectionEvent = new SelectionEvent(event);
    // Iterating over a copy lets a listener add listeners during the notification without breaking
    // the loop.
    for (SelectionListener l : new ArrayList<>(listeners)) {
      l.widgetSelected(selectionEvent);
    }
  }

  private void fill() {
    shownIncluded.clear();
    shownExcluded.clear();
    for (ElementKind kind : allowed) {
      (included.contains(kind) ? shownIncluded : shownExcluded).add(kind);
    }
    fill(includedList, shownIncluded);
    fill(excludedList, shownExcluded);
  }

  private static void fill(org.eclipse.swt.widgets.List list, List<ElementKind> kinds) {
    list.removeAll();
    for (ElementKind kind : kinds) {
      list.add(EnumPresentation.getLabel(kind));
    }
  }
}
