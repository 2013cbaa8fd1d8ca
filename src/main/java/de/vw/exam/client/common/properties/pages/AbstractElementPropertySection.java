package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.common.richtext.RichTextBoxComposite;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.util.Util;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.properties.PropertiesTO;

import java.rmi.RemoteException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * A section showing one properties TO of the selected model element. {@link #refresh()} loads it from the server
 * ({@link #loadProperties}) and shows it; an edit (see {@link #addWidget}) is copied into the TO
 * ({@link #synchWidgetsToModel}) and saved ({@link #saveChange()}). Widgets are enabled only if the TO is writable.
 *
 * @param <P> the properties TO
 */
public abstract class AbstractElementPropertySection<P extends PropertiesTO> extends AbstractExamPropertySection {

  private static final BrowserWorkbenchAdapterLabelProvider LABELS = new BrowserWorkbenchAdapterLabelProvider();

  /** The shown properties, null if none are loaded. */
  protected P properties;

  /** The selected element, null if the selection is no model element. */
  protected ModelElementTO element;

  /** Loads the properties of {@link #getElement()}. */
  protected abstract P loadProperties(Properties props) throws ExamException, RemoteException;

  /** Saves {@link #properties}; returns the saved TO or null to keep the current one. */
  protected abstract P saveProperties(Properties props) throws ExamException, RemoteException;

  /** Clears the widgets. */
  protected abstract void synchNullToWidgets();

  /** Shows {@link #properties} in the widgets. */
  protected abstract void synchModelToWidgets();

  /** Copies the widget values into {@link #properties}; true if something changed. */
  protected abstract boolean synchWidgetsToModel(Widget trigger);

  protected abstract void enableDisableControls(boolean readOnly);

  /** The rich text controls of the section; pending edits in them are saved when the section is hidden. */
  protected RichTextBoxComposite[] getRichTextControls() {
    return new RichTextBoxComposite[0];
  }

  /** The title of the section's form. */
  protected String getFormTitle() {
    return "";
  }

  /** The image of the section's form, may be null. */
  protected ExamImageDescriptor getFormImageDescriptor() {
    return null;
  }

  /** The number of columns of the form body's grid. */
  protected int getFormNumColumns() {
    return 1;
  }

  /** Creates the form with title, image, help action and a grid of {@link #getFormNumColumns()} columns. */
  protected Form createForm(Composite parent, TabbedPropertySheetWidgetFactory factory) {
    Form form = factory.createForm(parent);
    form.setText(getFormTitle());
    ExamImageDescriptor image = getFormImageDescriptor();
    form.setImage(image == null ? null : ImageHelper.getImage(image));
    form.getBody().setLayout(new GridLayout(getFormNumColumns(), false));
    addHelpActionToToolBarManager(form, getClass());
    form.updateToolBar();
    return form;
  }

  @Override
  public void setInput(IWorkbenchPart part, ISelection selection) {
    super.setInput(part, selection);
    Object first = getSelectionFirstElement();
    element = null;
    if (first instanceof ModelElementTO) {
      element = (ModelElementTO) first;
    } else if (first != null) {
      IElementTOAdapter adapter = ExamAdapterManager.getAdapter(first, IElementTOAdapter.class);
      element = adapter == null ? null : adapter.adapt(first);
    }
  }

  public ModelElementTO getElement() {
    return element;
  }

  /** True if the properties may not be changed. */
  public boolean isReadOnly() {
    return properties == null || !properties.isWritable();
  }

  /** Reloads the properties from the server and shows them. */
  @Override
  public void refresh() {
    properties = null;
    ExamServer server = ExamServerRepo.INSTANCE.getSafe();
    if (server != null && element != null) {
      try {
        properties = loadProperties(server.properties());
      } catch (RemoteException | ExamException e) {
        Log.logger(this).error("Loading the properties failed: " + e.getMessage(), e);
      }
    }
    refreshWidgets();
  }

  /** Shows the current properties again, without loading them. */
  public void refreshWidgets() {
    if (properties == null) {
      synchNullToWidgets();
    } else {
      synchModelToWidgets();
    }
    enableDisableControls(isReadOnly());
  }

  /** Takes the widget change into the properties and saves them if something changed. */
  protected void handlePropertyChanged(Widget trigger) {
    if (!isReadOnly() && synchWidgetsToModel(trigger)) {
      saveChange();
    }
  }

  /** {@link #handlePropertyChanged} and then {@link #refreshWidgets()}. */
  protected void handlePropertyChangeAndRefresh(Widget trigger) {
    handlePropertyChanged(trigger);
    refreshWidgets();
  }

  /** Saves the properties; if the server refuses, shows why and reloads them. */
  protected void saveChange() {
    ExamServer server = ExamServerRepo.INSTANCE.getSafe();
    if (server == null) {
      return;
    }
    try {
      P saved = saveProperties(server.properties());
      if (saved != null) {
        properties = saved;
      }
    } catch (RemoteException | ExamException e) {
      Log.logger(this).error("Saving the properties failed: " + e.getMessage(), e);
      MessageDialog.openError(getShell(), "Saving failed", e.getMessage());
      refresh();
    }
  }

  @Override
  public void aboutToBeHidden() {
    for (RichTextBoxComposite rt : getRichTextControls()) {
      if (rt != null && !rt.isDisposed() && properties != null) {
        handlePropertyChanged(rt);
        break;
      }
    }
    super.aboutToBeHidden();
  }

  /**
   * Registers an editable widget: leaving it (or Enter, or a selection for combos and buttons) calls
   * {@link #handlePropertyChangeAndRefresh(Widget)}.
   */
  protected void addWidget(Control widget) {
    Listener listener = e -> {
      if (!widget.isDisposed()) {
        handlePropertyChangeAndRefresh(widget);
      }
    };
    if (widget instanceof CCombo || widget instanceof Combo || widget instanceof Button) {
      widget.addListener(SWT.Selection, listener);
    } else {
      hookFocusOut(widget, listener);
    }
    if (widget instanceof Text || widget instanceof CCombo) {
      widget.addListener(SWT.DefaultSelection, listener);
    }
  }

  private static void hookFocusOut(Control control, Listener listener) {
    control.addListener(SWT.FocusOut, listener);
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        hookFocusOut(child, listener);
      }
    }
  }

  /** The image of the element as the model browser shows it. */
  protected Image getElementImageByAdapter() {
    return element == null ? null : LABELS.getImage(element);
  }

  protected static String notNull(String s) {
    return s == null ? "" : s;
  }

  /** "" for null or for an RTF text without any text, else the RTF. */
  protected static String emptyRichText2emptyString(String rtf) {
    return rtf == null || Util.plainText(rtf).isBlank() ? "" : rtf;
  }
}
