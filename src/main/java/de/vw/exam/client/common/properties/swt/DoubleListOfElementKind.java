/*
 * Lets the user split a set of element kinds into unassigned and assigned ones with two SWT lists.
 * Each list widget is backed by a list of kinds, and refresh sorts both lists by English text and
 * refills the widgets, so a widget's row index names the kind at the same index in its list. The
 * arrow buttons and a double click call move, which maps the selected rows back to kinds, shifts
 * them to the other list and refreshes. getAssignedTo reads the result back as a set.
 */
package de.vw.exam.client.common.properties.swt;

import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Two lists of element kinds, the left one not assigned, the right one assigned, with buttons between them that move
 * the selected kinds; a double click moves a kind too. It takes three columns of its parent's grid.
 */
public class DoubleListOfElementKind {

  private final List<ElementKind> left = new ArrayList<>();
  private final List<ElementKind> right = new ArrayList<>();
  private final org.eclipse.swt.widgets.List leftList;
  private final org.eclipse.swt.widgets.List rightList;

  /**
   * @param available the kinds that can be assigned; at first none is
   */
  public DoubleListOfElementKind(Composite parent, String leftLabel, String rightLabel, Set<ElementKind> available) {
    // Every available kind starts unassigned; the refresh at the end of the constructor sorts and
    // shows them.
    left.addAll(available);
    leftList = createList(parent, leftLabel);
    // The left column, the button column and the right column are created in this order so they
    // fill three neighbouring cells of the parent's grid from left to right.
    Composite buttons = new Composite(parent, SWT.NONE);
    buttons.setLayout(new GridLayout());
    buttons.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
    rightList = createList(parent, rightLabel);
    createButton(buttons, ">", true);
    createButton(buttons, "<", false);
    leftList.addListener(SWT.DefaultSelection, e -> move(true));
    rightList.addListener(SWT.DefaultSelection, e -> move(false));
    refresh();
  }

  /**
   * @return the kinds in the right-hand list
   */
  public Set<ElementKind> getAssignedTo() {
    // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not an
    // EnumSet, so the empty case builds an empty set directly.
    return right.isEmpty() ? EnumSet.noneOf(ElementKind.class) : EnumSet.copyOf(right);
  }

  private static org.eclipse.swt.widgets.List createList(Composite parent, String label) {
    Composite column = new Composite(parent, SWT.NONE);
    column.setLayout(new GridLayout());
    column.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    new Label(column, SWT.NONE).setText(label);
    org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(column,
        SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.heightHint = 100;
    data.widthHint = 150;
    list.setLayoutData(data);
    return list;
  }

  private void createButton(Composite parent, String text, boolean assign) {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        move(assign);
      }
    });
  }

  /** Moves the selected kinds to the other list. */
  private void move(boolean assign) {
    List<ElementKind> from = assign ? left : right;
    List<ElementKind> moved = new ArrayList<>();
    // Kinds are gathered before any removal, since removing while reading indices would shift
    // them: with left [A, B, C] and rows 0 and 2 selected, moved becomes [A, C] and left becomes
    // [B].
    for (int index : (assign ? leftList : rightList).getSelectionIndices()) {
      moved.add(from.get(index));
    }
    from.removeAll(moved);
    (assign ? right : left).addAll(moved);
    refresh();
  }

  private void refresh() {
    fill(leftList, left);
    fill(rightList, right);
  }

  private static void fill(org.eclipse.swt.widgets.List list, List<ElementKind> kinds) {
    // Sorting the backing list in place, not only the shown texts, keeps widget rows and list
    // indices aligned for move.
    kinds.sort(Comparator.comparing(EnumPresentationUtil::getEnglishText));
    list.removeAll();
    for (ElementKind kind : kinds) {
      list.add(EnumPresentationUtil.getEnglishText(kind));
    }
  }
}
