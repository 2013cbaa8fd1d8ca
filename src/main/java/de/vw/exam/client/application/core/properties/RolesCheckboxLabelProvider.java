/*
 * Shows whether a role is assigned: checked when the AURoleTO is assigned, disabled for every
 * element, and with no background colour.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.ui.provider.CheckboxLabelProvider;
import de.vw.exam.shared.ws1.authorization.AURoleTO;

import org.eclipse.swt.graphics.Color;

public class RolesCheckboxLabelProvider extends CheckboxLabelProvider {

    @Override
    protected boolean isChecked(Object element) {
        return ((AURoleTO) element).isAssigned();
    }

    @Override
    protected boolean isEnabled(Object element) {
        // Returns false for every role, whether it is assigned or not.
        return false;
    }

    @Override
    protected Color getBackground(Object element) {
        return null;
    }
}
