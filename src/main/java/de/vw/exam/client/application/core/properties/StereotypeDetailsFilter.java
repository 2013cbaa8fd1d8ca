/*
 * Lets the stereotype-details tab apply only to StereotypeTO objects, and only for users holding
 * the PROPERTIES_OTHER right.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.StereotypeTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.jface.viewers.IFilter;

public class StereotypeDetailsFilter implements IFilter
{

    public StereotypeDetailsFilter()
    {}

    @Override
    public boolean select(Object toTest)
    {
        if( !FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_OTHER) )
        {
            return false;
        }
        // instanceof is false for null, so an empty selection is rejected here.
        if( toTest instanceof StereotypeTO )
        {
            return true;
        }
        return false;
    }
}
