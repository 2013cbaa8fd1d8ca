/*
 * Accepts property-sheet input only when it is an Eclipse project and the user holds the
 * PROPERTIES_OTHER functional right.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IFilter;

public class GeneratorStatusFilter implements IFilter {

    public boolean select(final Object toTest) {
        // The right is checked before the type, so without it nothing is selected.
        if (!FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_OTHER)) {
            return false;
        }
        if (toTest instanceof IProject) {
            return true;
        }
        return false;
    }

}
