package de.vw.exam.client.common.wizards.page;

import de.vw.exam.client.common.ui.DialogFactory;
import de.vw.exam.client.common.ui.controls.FieldDecorator;
import de.vw.exam.client.common.ui.dialog.ElementTreeSelectionDialog;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A row of a wizard page (3 grid columns) that chooses one model element of a kind: label, the element's full name,
 * and a Browse button that opens a model tree dialog. A package selector accepts model domains too.
 */
public class ElementSelector {

  private final ElementKind kind;
  private final boolean required;
  private BrowserElementTO selected;
  private Text text;

  /**
   * @param kind the kind of the element to choose
   * @param required whether the field is marked as required
   */
  public ElementSelector(ElementKind kind, boolean required) {
    this(kind, required, null);
  }

  /**
   * @param initial the element chosen at first, may be null
   */
  public ElementSelector(ElementKind kind, boolean required, BrowserElementTO initial) {
    this.kind = kind;
    this.required = required;
    this.selected = initial;
  }

  /**
   * Creates the label, the text and the button in the parent, a grid of 3 columns.
   */
  public void createPartControl(Composite parent) {
    String kindText = EnumPresentationUtil.getEnglishText(kind);
    new Label(parent, SWT.NONE).setText(kindText + ":");
    text = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    if (required) {
      FieldDecorator.decorateFieldAsRequired(text);
    }
    text.setText(label(selected));
    Button browse = new Button(parent, SWT.PUSH);
    browse.setText("Browse...");
    browse.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        Set<ElementKind> kinds = EnumSet.copyOf(ElementKindUtil.PACKAGE_VARIANTS);
        kinds.add(kind);
        ElementTreeSelectionDialog dialog = DialogFactory.createElementTreeSelectionDialog(parent.getShell(),
            sel -> sel.length == 1 && accepts(sel[0]) ? Status.OK_STATUS
                : new Status(IStatus.ERROR, "de.vw.exam.client.application.core", "Select a " + kindText + "."),
            kinds, false, "ElementSelector." + kind.name());
        dialog.setTitle("Select " + kindText);
        if (selected != null) {
          dialog.setInitialSelection(selected);
        }
        if (dialog.open() == Window.OK) {
          setSelectedElement((BrowserElementTO) dialog.getFirstResult());
        }
      }
    });
  }

  private boolean accepts(Object o) {
    if (!(o instanceof BrowserElementTO)) {
      return false;
    }
    ElementKind type = ((BrowserElementTO) o).getType();
    return type == kind || kind == ElementKind.PACKAGE && ElementKindUtil.PACKAGE_VARIANTS.contains(type);
  }

  private static String label(BrowserElementTO element) {
    if (element == null) {
      return "";
    }
    String full = element.getFullname() == null ? "" : element.getFullname().getDisplayText();
    return full.isEmpty() && element.getName() != null ? element.getName().getDisplayText() : full;
  }

  /**
   * Listens to changes of the chosen element (the event's widget is the selector's text).
   */
  public void addModifyListener(ModifyListener listener) {
    text.addModifyListener(listener);
  }

  public BrowserElementTO getSelectedElement() {
    return selected;
  }

  /**
   * Chooses the element and tells the modify listeners.
   */
  public void setSelectedElement(BrowserElementTO element) {
    selected = element;
    if (text != null && !text.isDisposed()) {
      text.setText(label(element));
    }
  }
}
