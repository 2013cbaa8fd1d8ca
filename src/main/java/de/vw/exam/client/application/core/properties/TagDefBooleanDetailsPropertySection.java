/*
 * Lets the user edit the default value of a boolean tag definition through a single check box
 * placed in the inherited "Type Details" section. The inherited type-selection listener disposes
 * the old details client, calls removeOldClient, then calls createNewClient to build the label and
 * check box. Ticking the box writes the new value straight into the properties object and asks for
 * a refresh. synchModelToWidgets first announces the BOOL type, so the check box exists before its
 * state is loaded from the model.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.properties.TagDefBooleanDetailsPropertiesTO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * TagDefinition Details Property Section for element: {@link TagDefBooleanDetailsPropertiesTO}.
 */
public class TagDefBooleanDetailsPropertySection
        extends TagDefinitionDetailsPropertySection<TagDefBooleanDetailsPropertiesTO> {
    /**
     * Holds a widget only while the boolean client exists; it is null after removeOldClient and
     * before the first createNewClient, which enableDisableClientControls guards against.
     */
    protected Button defaultBooleanValue;

    @Override
    protected String getFormTitle() {
        return "Boolean Tag Definition";
    }

    @Override
    protected void removeOldClient() {
        // The widget itself has already been disposed by the inherited type-selection listener, so
        // only the stale reference is dropped here.
        defaultBooleanValue = null;
    }

    @Override
    protected void createNewClient(TabbedPropertySheetWidgetFactory factory) {

        Composite comp = factory.createComposite(typeDetailsSection);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        comp.setLayout(layout);

        Label label = factory.createLabel(comp, "Default Value:");
        label.setLayoutData(new GridData());
        defaultBooleanValue = factory.createButton(comp, null, SWT.CHECK);
        defaultBooleanValue.setLayoutData(new GridData());

        typeDetailsSection.setClient(comp);

        defaultBooleanValue.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                boolean newValue = defaultBooleanValue.getSelection();
                // Comparing against the model first keeps a selection event that does not change
                // the value from writing to properties and triggering a refresh.
                boolean oldValue = properties.isDefaultValue();
                if (newValue != oldValue) {
                    properties.setDefaultValue(newValue);
                    handlePropertyChangeAndRefresh(defaultBooleanValue);
                }
            }
        });
    }

    @Override
    protected void enableDisableClientControls(boolean enabled) {
        if (defaultBooleanValue != null) {
            defaultBooleanValue.setEnabled(enabled);
        }
    }

    @Override
    protected void synchModelToWidgets() {
        super.synchModelToWidgets();
        // This call must come before setSelection, because firing the type listener is what
        // creates the check box when the previous type was different or unset.
        notifyTypeChanged(TagDefType.BOOL);
        defaultBooleanValue.setSelection(properties.isDefaultValue());
    }
}
