package de.vw.exam.client.common.ui.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A labelled list of elements with an Add button (and optionally Remove, Up and Down buttons). It takes two columns of
 * its parent's grid: the label and the list with its buttons.
 *
 * @param <T> the element type; the list shows {@code String.valueOf(element)}
 */
public abstract class ElementListFieldEditor<T> {

  private final List<T> objects = new ArrayList<>();
  private final org.eclipse.swt.widgets.List list;
  private final Button addButton;

  /**
   * @param name the name given to the list widget (widget data "name")
   * @param removable whether a Remove button is offered
   * @param orderable whether Up and Down buttons are offered
   */
  protected ElementListFieldEditor(String name, String labelText, Composite parent, boolean removable,
      boolean orderable) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(labelText);
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
    Composite area = new Composite(parent, SWT.NONE);
    area.setLayout(new GridLayout(2, false));
    area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
    list.setData("name", name);
    GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
    listData.heightHint = 80;
    list.setLayoutData(listData);
    Composite buttons = new Composite(area, SWT.NONE);
    buttons.setLayout(new GridLayout());
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    addButton = button(buttons, "Add");
    addButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        for (T element : selectElements()) {
          if (!objects.contains(element)) {
            objects.add(element);
          }
        }
        refresh(objects.size() - 1);
      }
    });
    if (removable) {
      button(buttons, "Remove").addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          int index = list.getSelectionIndex();
          if (index >= 0) {
            objects.remove(index);
            refresh(Math.min(index, objects.size() - 1));
          }
        }
      });
    }
    if (orderable) {
      button(buttons, "Up").addSelectionListener(mover(-1));
      button(buttons, "Down").addSelectionListener(mover(1));
    }
  }

  /**
   * Called when Add is pressed.
   *
   * @return the elements to add (none if the user cancelled)
   */
  protected abstract List<T> selectElements();

  public Button getAddButton() {
    return addButton;
  }

  /**
   * @return the elements in the order shown
   */
  public List<T> getObjectList() {
    return new ArrayList<>(objects);
  }

  private static Button button(Composite parent, String text) {
    Button b = new Button(parent, SWT.PUSH);
    b.setText(text);
    b.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    return b;
  }

  private SelectionAdapter mover(int delta) {
    return new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        int index = list.getSelectionIndex();
        int target = index + delta;
        if (index >= 0 && target >= 0 && target < objects.size()) {
          objects.add(target, objects.remove(index));
          refresh(target);
        }
      }
    };
  }

  private void refresh(int selected) {
    list.removeAll();
    for (T element : objects) {
      list.add(String.valueOf(element));
    }
    if (selected >= 0) {
      list.select(selected);
    }
  }
}
