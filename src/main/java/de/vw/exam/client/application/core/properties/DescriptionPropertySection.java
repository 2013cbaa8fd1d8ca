/*
 * Edits three rich-text fields of an element (description, Beschreibung and history), each in its
 * own tab of a CTabFolder whose tab strip sits at the bottom. createControls builds the tabs and
 * restores the last active tab from the plugin's dialog settings, then stores it again on every
 * user switch. loadProperties fetches the DescriptionPropertiesTO through the remote Properties
 * API. synchModelToWidgets puts its RTF into the editors and records a per-field baseline.
 * synchWidgetsToModel compares the editors against these baselines, and saveProperties sends the
 * TO back.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.client.common.properties.pages.AbstractElementPropertySection;
import de.vw.exam.client.common.richtext.RichTextBoxComposite;
import de.vw.exam.client.common.richtext.RichTextCompositeWithToolBar;
import de.vw.exam.client.common.richtext.RichTextUtil;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.common.util.RichTextConverter;
import de.vw.exam.shared.ws1.properties.DescriptionPropertiesTO;

import java.rmi.RemoteException;
import java.util.Objects;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Description properties section with tabs for Description, Beschreibung and History.
 */
public class DescriptionPropertySection extends
    AbstractElementPropertySection<DescriptionPropertiesTO> implements IExpansionListener {

  /**
   * Name of the dialog-settings section that holds this class's persistent UI state. It is created
   * on first use in createControls.
   */
  private static final String DESCRIPTION_PROPERTY_SECTION =
      "de.exam.views.properties.DescriptionPropertySection";
  /**
   * Key for the index of the last selected tab, read back as an int when the controls are built.
   */
  private static final String KEY_ACTIVE_TAB = "DescriptionPropertySection.activeTab";

  /**
   * One Form per tab; only formDescription is laid out again on expansion events.
   */
  private Form formDescription;
  private Form formBeschreibung;
  private Form formHistory;

  /**
   * Editors registered through addWidget and returned by getRichTextControls in tab order.
   */
  private RichTextCompositeWithToolBar description;
  private RichTextCompositeWithToolBar beschreibung;
  private RichTextCompositeWithToolBar history;

  /**
   * Set in createControls before the selection listener is added, so the listener always has a
   * section to write to.
   */
  protected IDialogSettings settings;

  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
    super.createControls(parent, tabbedPropertySheetPage);

    IDialogSettings workbenchSettings = CorePlugin.getDefault().getDialogSettings();
    // getSection returns null when the section was never created, for example on the first run,
    // hence the addNewSection fallback.
    settings = workbenchSettings.getSection(DescriptionPropertySection.DESCRIPTION_PROPERTY_SECTION);
    if (settings == null) {
      settings = workbenchSettings.addNewSection(DescriptionPropertySection.DESCRIPTION_PROPERTY_SECTION);
    }
    
    TabbedPropertySheetWidgetFactory factory = tabbedPropertySheetPage.getWidgetFactory();
    GridLayout layout = new GridLayout();
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    // Zero margins and spacing let the tab folder fill the whole parent.
    parent.setLayout(layout);

    final CTabFolder folder = factory.createTabFolder(parent, SWT.BOTTOM | SWT.FLAT);
    folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    // The creation order fixes the tab indices 0, 1 and 2 (Description, Beschreibung, History),
    // which are the values persisted under KEY_ACTIVE_TAB.
    CTabItem item = factory.createTabItem(folder, SWT.NONE);
    item.setControl(createDescriptionForm(factory, folder));
    item.setText("Description");

    item = factory.createTabItem(folder, SWT.NONE);
    item.setControl(createBeschreibungForm(factory, folder));
    item.setText("Beschreibung");

    item = factory.createTabItem(folder, SWT.NONE);
    item.setControl(createHistoryForm(factory, folder));
    item.setText("History");

    // When the folder is resized with no tab selected, the first tab is selected so that a form is
    // visible.
    folder.addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        if (folder.getSelection() == null) {
          folder.setSelection(folder.getItem(0));
        }
      }
    });
    
    // IDialogSettings.getInt throws NumberFormatException when the key is missing or not an
    // integer, as on first use, so the default 0 stays.
    int selection = 0; // default is the first tab
    try {
      selection = settings.getInt(DescriptionPropertySection.KEY_ACTIVE_TAB);
    }
    catch (NumberFormatException e) {
      // default: i.e. 0 already set -> so nop
    }
    folder.setSelection(selection);

    folder.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Stores the new index on each user tab change; it is read back above the next time the
        // controls are built.
        settings.put(DescriptionPropertySection.KEY_ACTIVE_TAB, folder.getSelectionIndex());
      }
    });

  }

  /**
   * Creates the form with the rich text editor for the description tab.
   */
  private Control createDescriptionForm(TabbedPropertySheetWidgetFactory factory,
      Composite parent) {
    // Each tab gets a Form with title, icon, help action and a single rich-text editor. The three
    // create methods differ only in the field they hold and in their labels.
    formDescription = factory.createForm(parent);
    formDescription.setText("Description");
    formDescription.setImage(ImageHelper.getImage(ImageConstants.DESCRIPTION));

    GridLayout tLayout = new GridLayout();
    formDescription.getBody().setLayout(tLayout);

    // default (document) help action for each tab
    addHelpActionToToolBarManager(formDescription, this.getClass());
    // Refreshes the form toolbar after the help action is added so that the action appears.
    formDescription.updateToolBar();

    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    description = new RichTextCompositeWithToolBar(formDescription.getBody(), gd);
    // The SWTBot widget key lets UI tests find this editor by the name Description.
    description.setData("org.eclipse.swtbot.widget.key", "Description");
    RichTextUtil.enableTFS(description.getOleAutomation(), true);
    addWidget(description);


    return formDescription;
  }

  private Control createBeschreibungForm(TabbedPropertySheetWidgetFactory factory,
      Composite parent) {
    // Same structure as the description form, bound to the Beschreibung field.
    formBeschreibung = factory.createForm(parent);
    formBeschreibung.setText("Beschreibung");
    formBeschreibung.setImage(ImageHelper.getImage(ImageConstants.DESCRIPTION));

    GridLayout tLayout = new GridLayout();
    formBeschreibung.getBody().setLayout(tLayout);

    // default (document) help action for each tab
    addHelpActionToToolBarManager(formBeschreibung, this.getClass());
    formBeschreibung.updateToolBar();

    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    beschreibung = new RichTextCompositeWithToolBar(formBeschreibung.getBody(), gd);
    beschreibung.setData("org.eclipse.swtbot.widget.key", "Beschreibung");
    RichTextUtil.enableTFS(beschreibung.getOleAutomation(), true);
    addWidget(beschreibung);


    return formBeschreibung;
  }

  private Control createHistoryForm(TabbedPropertySheetWidgetFactory factory,
      Composite parent) {
    // Same structure as the description form, bound to the History field.
    formHistory = factory.createForm(parent);
    formHistory.setText("History");
    formHistory.setImage(ImageHelper.getImage(ImageConstants.DESCRIPTION));

    GridLayout tLayout = new GridLayout();
    formHistory.getBody().setLayout(tLayout);

    // default (document) help action for each tab
    addHelpActionToToolBarManager(formHistory, this.getClass());
    formHistory.updateToolBar();

    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    history = new RichTextCompositeWithToolBar(formHistory.getBody(), gd);
    history.setData("org.eclipse.swtbot.widget.key", "History");
    RichTextUtil.enableTFS(history.getOleAutomation(), true);
    addWidget(history);

   
    return formHistory;
  }

  /**
   * Baselines: the text last loaded from or last copied into properties, one per field. A null
   * baseline is treated as "" when compared.
   */
  private String desciptionAtBegin = null;
  private String beschreibungAtBegin = null;
  private String historyAtBegin = null;

  
  
  /**
   * Enable or disable Widgets according to parameter.
   * 
   * @param readOnly
   *          Flag to set display mode of Property-Section.
   */
  @Override
  public void enableDisableControls(boolean readOnly) {
    // Read-only editors are also skipped by synchWidgetsToModel, so nothing is written back from
    // them.
    description.setReadOnly(readOnly);
    beschreibung.setReadOnly(readOnly);
    history.setReadOnly(readOnly);
  }

  @Override
  protected DescriptionPropertiesTO loadProperties(Properties p) throws ExamException,
      RemoteException {
    // Fetches the current element's description properties remotely; ExamException and
    // RemoteException pass on to the caller.
    return p.loadDescription(getElement());
  }

  @Override
  protected void synchNullToWidgets() {
    // Null baselines count as "" in the later comparison.
    desciptionAtBegin = null;
    beschreibungAtBegin = null;
    historyAtBegin = null;
    description.setRtf("");
    beschreibung.setRtf("");
    history.setRtf("");
  }

  @Override
  protected void synchModelToWidgets() {
    // Baselines are normalised with emptyRichText2emptyString while the editors get the raw RTF
    // with null turned into "". This lets the baseline and the editor text differ in form; such a
    // pair only counts as an edit when the plain text differs too.
    desciptionAtBegin = emptyRichText2emptyString(properties.getDescription());
    beschreibungAtBegin = emptyRichText2emptyString(properties.getBeschreibung());
    historyAtBegin = emptyRichText2emptyString(properties.getHistory());
    description.setRtf(notNull(properties.getDescription()));
    beschreibung.setRtf(notNull(properties.getBeschreibung()));
    history.setRtf(notNull(properties.getHistory()));
  }

  @Override
  protected boolean synchWidgetsToModel(Widget trigger) {
    // The three fields go through the same steps. A null editor text or baseline becomes "", and
    // read-only editors are skipped. Unequal RTF strings count as an edit only when
    // checkForEqualPlainText reports different plain text. After an edit, the TO field and its
    // baseline are both updated.
    boolean changed = false;

    String rtf = description.getRtf();
    if (rtf == null) {
      rtf = "";
    }
    if (desciptionAtBegin == null) {
      desciptionAtBegin = "";
    }
    // Example: a baseline of "" and editor RTF with markup but no text differ as strings. If
    // checkForEqualPlainText reports equal plain text, nothing is written back.
    if (!description.isReadOnly() && !Objects.equals(desciptionAtBegin, rtf)) {
      boolean plainTextEqual = false;
      try {
        plainTextEqual = new RichTextConverter().checkForEqualPlainText(rtf, desciptionAtBegin);
      } catch (BadLocationException e) {
        plainTextEqual = false;
      }
      if(!plainTextEqual) {
      properties.setDescription(rtf);
      // Moving the baseline means a second call with no further edits returns false for this
      // field.
      desciptionAtBegin = rtf;
      changed = true;
      }
    }

    // Same steps for the Beschreibung field.
    rtf = beschreibung.getRtf();
    if (rtf == null) {
      rtf = "";
    }
    if (beschreibungAtBegin == null) {
      beschreibungAtBegin = "";
    }
    if (!beschreibung.isReadOnly() && !Objects.equals(beschreibungAtBegin, rtf)) {
      boolean plainTextEqual = false;
      try {
        plainTextEqual = new RichTextConverter().checkForEqualPlainText(rtf, beschreibungAtBegin);
      } catch (BadLocationException e) {
        plainTextEqual = false;
      }
      if(!plainTextEqual) {
      properties.setBeschreibung(rtf);
      beschreibungAtBegin = rtf;
      changed = true;
      }
    }

    // Same steps for the history field.
    rtf = history.getRtf();
    if (rtf == null) {
      rtf = "";
    }
    if (historyAtBegin == null) {
      historyAtBegin = "";
    }
    if (!history.isReadOnly() && !Objects.equals(historyAtBegin, rtf)) {
      boolean plainTextEqual = false;
      try {
        plainTextEqual = new RichTextConverter().checkForEqualPlainText(rtf, historyAtBegin);
      } catch (BadLocationException e) {
        plainTextEqual = false;
      }
      if(!plainTextEqual) {
      properties.setHistory(rtf);
      historyAtBegin = rtf;
      changed = true;
      }
    }

    // True as soon as at least one field was copied into properties.
    return changed;
  }

  @Override
  protected DescriptionPropertiesTO saveProperties(Properties p) throws ExamException,
      RemoteException {
    // Sends the edited TO and returns the object that saveDescription gives back.
    return p.saveDescription(properties);
  }

  /**
   * Only the description form is laid out again, whichever form the event came from.
   */
  public void expansionStateChanged(ExpansionEvent e) {
    formDescription.layout();
  }

  public void expansionStateChanging(ExpansionEvent e) {
  // do nothing
  }
  
  @Override
  protected RichTextBoxComposite[] getRichTextControls() {
    // Array order matches the tab order.
    return new RichTextBoxComposite[] { description, beschreibung, history};
  }

}
