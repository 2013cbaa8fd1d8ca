/*
 * Shows an element's general attributes in a form on a tabbed property page, and copies back only
 * the confidentiality, the deprecated flag and the replacement text. createControls builds the
 * form and a two-column section of label/value rows. loadProperties fetches a GeneralPropertiesTO,
 * synchModelToWidgets fills the widgets from it, and synchNullToWidgets clears them.
 * synchWidgetsToModel writes the three editable values back and reports whether any differed, and
 * saveProperties sends the object. All of these methods use the widget fields, so createControls
 * must run before them.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.application.core.links.ExamLinkFactory;
import de.vw.exam.client.common.properties.pages.AbstractElementPropertySection;
import de.vw.exam.client.common.properties.swt.TWLWidgetFactory;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.common.ui.controls.EnumCCombo;
import de.vw.exam.client.common.ui.id.text.PropertyStyleTypedIdStyledText;
import de.vw.exam.client.rpc.api.Properties;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.util.DateTimeTools;
import de.vw.exam.shared.ws1.basetypes.Confidentiality;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.properties.GeneralPropertiesTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.rmi.RemoteException;
import java.util.Objects;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Typed by GeneralPropertiesTO, so the inherited properties field read below holds the loaded
 * general attributes.
 */
public class GeneralPropertySection extends AbstractElementPropertySection<GeneralPropertiesTO> {

    private static final boolean ENABLE_MANUAL_CHANGE = false;

    private Form form;

    private Section section;

    /**
     * Styled text rather than plain Text: setDisplayText takes a NameTO or a String, and a null
     * String clears it.
     */
    private PropertyStyleTypedIdStyledText name;

    private Text lastWriteBy;

    private Text id;

    private Text examType;

    private PropertyStyleTypedIdStyledText fullScopedName;

    private Text lastWriteDate;

    private Text uuid;

    /**
     * Filled with text that ExamLinkFactory builds from the whole properties object, not from one
     * attribute.
     */
    private Text linkText;

    private EnumCCombo<Confidentiality> confidentiality;

    private Button deprecated;

    /**
     * Enabled only while the deprecated box is checked; unchecking it also empties this field.
     */
    private Text replacement;

    private Button generic;

    private Button locked;

    private Text lockedBy;

    @Override
    public void createControls(final Composite parent, final TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);
        // The form and every widget below come from the page's widget factory.
        final TabbedPropertySheetWidgetFactory factory = aTabbedPropertySheetPage.getWidgetFactory();
        this.form = factory.createForm(parent);
        this.form.setText("General");
        TableWrapLayout layout = new TableWrapLayout();
        this.form.getBody().setLayout(layout);

        addHelpActionToToolBarManager(this.form, getClass());
        // The help action is added first, and the toolbar is then updated so that it shows the
        // action.
        this.form.updateToolBar();

        this.section = factory.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED);
        this.section.setText("General Attributes");

        TableWrapData twd = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB);
        this.section.setLayoutData(twd);

        Composite clientArea = factory.createComposite(section);
        clientArea.setLayout(new GridLayout());
        this.section.setClient(clientArea);
        clientArea.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL));
        // The GridLayout set above is replaced here; two columns pair each label with its value
        // control, as createConfidentialityBox shows by adding exactly one label and one combo.
        layout = new TableWrapLayout();
        layout.numColumns = 2;
        clientArea.setLayout(layout);
        // Draws borders for children marked with FormToolkit.KEY_DRAW_BORDER, such as the
        // confidentiality combo.
        factory.paintBordersFor(clientArea);

        createSectionControls(factory, clientArea);
    }

    /**
     * The order of these calls fixes the order of the rows in the section, top to bottom.
     */
    private void createSectionControls(final TabbedPropertySheetWidgetFactory factory, final Composite clientArea) {
        // id
        this.id = TWLWidgetFactory.createLabelWithText(factory, clientArea, "Id:");

        // examType
        this.examType = TWLWidgetFactory.createLabelWithText(factory, clientArea, "Type:");

        // name
        this.name = TWLWidgetFactory.createLabelWithStyledText(factory, clientArea, "Name:");

        // fullScopedName
        this.fullScopedName = TWLWidgetFactory.createLabelWithStyledText(factory, clientArea, "Full scoped name:");

        // lastWriteBy
        this.lastWriteBy = TWLWidgetFactory.createLabelWithText(factory, clientArea, "Last write by:");

        // lastWriteDate
        this.lastWriteDate = TWLWidgetFactory.createLabelWithText(factory, clientArea, "Last write date:");

        // uuid
        this.uuid = TWLWidgetFactory.createLabelWithText(factory, clientArea, "UUID:");

        // link
        this.linkText = TWLWidgetFactory.createLabelWithText(factory, clientArea, "Link:");

        // confidentiality
        createConfidentialityBox(factory, clientArea);

        // locked
        createLockControls(factory, clientArea);

        // generic
        this.generic = TWLWidgetFactory.createLabelWithCheckBox(factory, clientArea, "Generic:", false);

        // deprecated
        createDeprecatedAndReplacement(factory, clientArea);
    }

    private void createDeprecatedAndReplacement(final TabbedPropertySheetWidgetFactory factory, final Composite clientArea) {
        final Button deprecatedLB = TWLWidgetFactory.createLabelWithCheckBox(factory, clientArea, "Deprecated:", false);
        final Text replacementLB = TWLWidgetFactory.createLabelWithText(factory, clientArea, "Replacement:", 0);
        this.deprecated = deprecatedLB;
        this.replacement = replacementLB;
        // Registered through addWidget like the combo; the deprecated box is not, and it reports
        // its changes through its own listener instead.
        addWidget(replacementLB);
        this.deprecated.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Unchecking empties the replacement text, so the next synchWidgetsToModel saves
                // both changes together; for example, deprecated true with replacement "X" becomes
                // false with "".
                if (deprecatedLB.getSelection()) {
                    replacementLB.setEnabled(true);
                } else {
                    replacementLB.setText("");
                    replacementLB.setEnabled(false);
                }
                // Passing deprecatedLB, which is this.deprecated, makes the override below raise
                // the extra notification.
                handlePropertyChangeAndRefresh(deprecatedLB);
            }
        });
    }

    private void createConfidentialityBox(final TabbedPropertySheetWidgetFactory factory, final Composite clientArea) {

        Label label = factory.createLabel(clientArea, "Confidentiality:");
        TableWrapData td = new TableWrapData();
        label.setLayoutData(td);

        td = new TableWrapData(TableWrapData.FILL_GRAB);
        this.confidentiality = new EnumCCombo<Confidentiality>(clientArea, Confidentiality.VALUES, true);
        // The two false arguments stop the toolkit from tracking focus and keyboard on the combo.
        factory.adapt(this.confidentiality.getCcombo(), false, false);
        this.confidentiality.getCcombo().setLayoutData(td);
        // TEXT_BORDER gives the combo a text-style border when paintBordersFor runs.
        this.confidentiality.getCcombo().setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
        addWidget(this.confidentiality.getCcombo());
    }

    private void createLockControls(final TabbedPropertySheetWidgetFactory factory, final Composite clientArea) {
        // The "Locked By User" row is created before the "Locked" checkbox, so it appears above
        // it.
        this.lockedBy = TWLWidgetFactory.createLabelWithText(factory, clientArea, "Locked By User:");
        this.locked = TWLWidgetFactory.createLabelWithCheckBox(factory, clientArea, "Locked:", false);
    }



    @Override
    protected GeneralPropertiesTO loadProperties(final Properties p) throws ExamException, RemoteException {
        // Goes through the remote Properties service, so it can fail with ExamException or
        // RemoteException.
        return p.loadGeneral(getElement());
    }

    @Override
    protected void handlePropertyChangeAndRefresh(final Widget trigger) {
        // The superclass handling runs first for every trigger; triggers other than the deprecated
        // box stop after it.
        super.handlePropertyChangeAndRefresh(trigger);

        if (trigger != this.deprecated) {
            return;
        }

        // a change of the deprecated flag needs an extra notification
        if (ElementKindUtil.ELEMENT_WITH_ARTIFICIALOPERATION.contains(this.element.getType())) {
            // for artificial operation: notify the parent
            ElementChangedNotifier.notifyParentContentModified(this.element);
        } else {
            // for all others: standard
            ElementChangedNotifier.notifyElementModified(this.element);
        }

    }

    /**
     * Resets every widget and the form image, so no values from an earlier element remain on
     * display.
     */
    protected void synchNullToWidgets() {
        this.id.setText("");
        this.examType.setText("");
        this.name.setDisplayText((String) null);
        this.lastWriteBy.setText("");
        this.fullScopedName.setDisplayText((String) null);
        this.uuid.setText("");
        this.linkText.setText("");
        this.confidentiality.setSelected(null);
        this.lastWriteDate.setText("");
        this.locked.setSelection(false);
        this.lockedBy.setText("");
        this.generic.setSelection(false);
        this.deprecated.setSelection(false);
        this.replacement.setText("");
        this.form.setImage(null);
        this.form.redraw();

    }

    protected void synchModelToWidgets() {
        final GeneralPropertiesTO prop = this.properties;
        this.id.setText(notNull(prop.getId()));
        this.examType.setText(notNull(EnumPresentation.getLabel(prop.getType())));
        // The name falls back from the properties to the element's own name, and then to a
        // placeholder, so the name field never stays empty.
        NameTO nTO = prop.getName();
        if (nTO == null) {
            nTO = this.element.getName();
            if (nTO == null) {
                nTO = NameUtil.createSimpleNameTO("The element lost its name for some reason");
            }
        }
        this.name.setDisplayText(nTO);
        this.lastWriteDate.setText(DateTimeTools.getFormattedDateTime(prop.getLastWriteDate()));
        this.lastWriteBy.setText(notNull(prop.getLastWriteBy()));
        this.fullScopedName.setDisplayText(prop.getFullname());
        this.uuid.setText(notNull(prop.getUuid()));
        this.linkText.setText(ExamLinkFactory.createLink(prop));

        // arguments show no confidentiality
        final boolean isAnyArgument = ElementKind.ARGUMENT == IdUtil.getElementKind(prop.getId());
        // The element kind comes from the ID; for an argument no confidentiality is selected, even
        // when the properties hold one.
        this.confidentiality.setSelected(isAnyArgument ? null : prop.getConfidentiality());

        this.locked.setSelection(prop.isLocked());
        this.lockedBy.setText(prop.getLockedBy());
        this.generic.setSelection(prop.isGeneric());
        this.deprecated.setSelection(prop.isDeprecated());
        this.replacement.setText(prop.getReplacementText());

        // The form header shows the element's image, which is cleared again in synchNullToWidgets.
        this.form.setImage(getElementImageByAdapter());
        this.form.redraw();

    }

    /**
     * Compares each editable widget with the properties, writes back every value that differs, and
     * returns true if at least one did. A null stored replacement next to an empty field counts as
     * a change, because Objects.equals(null, "") is false.
     */
    protected boolean synchWidgetsToModel(final Widget trigger) {

        boolean isChanged = false;
        Confidentiality oldConf = this.properties.getConfidentiality();
        Confidentiality newConf = this.confidentiality.getSelected();
        // Objects.equals accepts null on either side, and the combo shows no selection for
        // arguments.
        if (!Objects.equals(oldConf, newConf)) {
            isChanged = true;
            this.properties.setConfidentiality(newConf);
        }

        boolean oldDepValue = this.properties.isDeprecated();
        boolean newDepValue = this.deprecated.getSelection();
        if (oldDepValue != newDepValue) {
            isChanged = true;
            this.properties.setDeprecated(newDepValue);
        }

        String oldReplacement = this.properties.getReplacementText();
        String newReplacement = this.replacement.getText();
        if (!Objects.equals(oldReplacement, newReplacement)) {
            isChanged = true;
            this.properties.setReplacementText(newReplacement);
        }

        return isChanged;
    }

    @Override
    protected GeneralPropertiesTO saveProperties(final Properties p) throws ExamException, RemoteException {
        // Sends the edited properties object, and the object the service returns becomes the
        // result.
        return p.saveGeneral(this.properties);
    }

    protected void enableDisableControls(final boolean readOnly) {
        boolean confidReadOnly = readOnly;
        // Even when the section is editable, arguments keep the confidentiality combo disabled.
        if (!confidReadOnly) {
            // arguments keep their confidentiality read-only
            final boolean isAnyArgument = ElementKind.ARGUMENT == IdUtil.getElementKind(this.properties.getId());
            if (isAnyArgument) {
                confidReadOnly = true;
            }
        }

        this.confidentiality.getCcombo().setEnabled(!confidReadOnly);
        this.deprecated.setEnabled(!readOnly);
        // Needs both an editable section and a checked deprecated box; for example, with readOnly
        // false and the box unchecked, the field stays disabled.
        this.replacement.setEnabled(!readOnly && this.deprecated.getSelection());

    }

}
