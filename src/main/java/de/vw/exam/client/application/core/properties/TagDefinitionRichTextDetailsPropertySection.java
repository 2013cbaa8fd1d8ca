/*
 * Edits the rich-text default value of a tag definition in an RTF editor with a toolbar, placed in
 * the "Type Details" section. Unlike the other type sections, it writes the model in
 * synchWidgetsToModel rather than from a widget listener. The method compares the editor's RTF
 * with defaultRichTextValueAtBegin, the text last loaded or stored. It stores a new value only
 * when the plain text differs, and then updates that snapshot so that later calls see no change.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.richtext.RichTextBoxComposite;
import de.vw.exam.client.common.richtext.RichTextCompositeWithToolBar;
import de.vw.exam.shared.common.util.RichTextConverter;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.properties.TagDefRichTextDetailsPropertiesTO;

import java.util.Objects;

import javax.swing.text.BadLocationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * TagDefinition Details Property Section for element: {@link TagDefRichTextDetailsPropertiesTO}.
 */
public class TagDefinitionRichTextDetailsPropertySection
        extends TagDefinitionDetailsPropertySection<TagDefRichTextDetailsPropertiesTO> {
    protected RichTextCompositeWithToolBar defaultRichTextValue;

    @Override
    protected String getFormTitle() {
        return "RichText Tag Definition";
    }

    /**
     * Snapshot of the RTF last loaded from or written to the model; null after removeOldClient or
     * synchNullToWidgets, and treated as an empty string when compared.
     */
    private String defaultRichTextValueAtBegin = null;

    @Override
    protected void removeOldClient() {
        defaultRichTextValue = null;
        defaultRichTextValueAtBegin = null;
    }

    @Override
    protected void createNewClient(TabbedPropertySheetWidgetFactory factory) {

        Composite comp = factory.createComposite(typeDetailsSection);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        comp.setLayout(layout);

        Label label = factory.createLabel(comp, "Default Value:");
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        defaultRichTextValue = new RichTextCompositeWithToolBar(comp, gd);

        typeDetailsSection.setClient(comp);
        addWidget(defaultRichTextValue);
    }

    @Override
    protected void setTypeDetailLayout() {
        // Grabs space in both directions and spans 10 rows, where the inherited layout uses 1, so
        // the editor gets room to grow.
        typeDetailsSection
                .setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 10));
    }

    @Override
    protected void enableDisableClientControls(boolean enabled) {
        if (defaultRichTextValue != null) {
            // The editor is made read-only rather than disabled, and synchWidgetsToModel checks
            // that flag before it writes anything.
            defaultRichTextValue.setReadOnly(!enabled);
        }
    }

    @Override
    protected boolean synchWidgetsToModel(Widget trigger) {
        boolean changed = false;
        String rtf = defaultRichTextValue.getRtf();
        // Null is turned into an empty string on both sides so that Objects.equals and the
        // plain-text check compare strings.
        if (rtf == null) {
            rtf = "";
        }
        if (defaultRichTextValueAtBegin == null) {
            defaultRichTextValueAtBegin = "";
        }
        if (!defaultRichTextValue.isReadOnly()) {
            if (!Objects.equals(defaultRichTextValueAtBegin, rtf)) {
                boolean plainTextEqual;
                try {
                    // If the two RTF strings differ but their plain text is the same, for example
                    // when a word is only made bold, nothing is stored and the method returns
                    // false.
                    plainTextEqual = new RichTextConverter().checkForEqualPlainText(rtf,
                            defaultRichTextValueAtBegin);
                } catch (BadLocationException e) {
                    // If the text cannot be parsed, it counts as changed, so the new RTF is
                    // stored.
                    plainTextEqual = false;
                }
                if (!plainTextEqual) {
                    properties.setDefaultValue(rtf);
                    // Moving the snapshot to the stored text keeps the next call with the same
                    // editor content from storing it again.
                    defaultRichTextValueAtBegin = rtf; // don't update widgets
                    changed = true;
                }
            }
        }
        return changed;
    }

    @Override
    protected void synchNullToWidgets() {
        super.synchNullToWidgets();
        defaultRichTextValueAtBegin = null;
        defaultRichTextValue.setRtf("");
    }

    @Override
    protected void synchModelToWidgets() {
        super.synchModelToWidgets();
        notifyTypeChanged(TagDefType.RICH_TEXT);
        defaultRichTextValueAtBegin =
                emptyRichText2emptyString(properties.getDefaultValue());
        defaultRichTextValue.setRtf(notNull(defaultRichTextValueAtBegin));
    }

    @Override
    protected RichTextBoxComposite[] getRichTextControls() {
        // Gives the inherited section access to the single rich-text editor; it is null if the
        // client has not been built yet.
        return new RichTextBoxComposite[] { defaultRichTextValue };
    }
}
