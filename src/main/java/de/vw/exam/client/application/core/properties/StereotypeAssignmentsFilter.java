/*
 * Decides whether the stereotype-assignment property tab applies to a selected object. select
 * rejects projects and callers without the PROPERTIES_OTHER right. It then gets a ModelElementTO
 * either directly or through an adapter. It rejects elements that are missing or invisible, that
 * have a null id or an id containing an underscore, and elements whose kind cannot carry
 * stereotype assignments. For that last check, package variants count as plain packages.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IElementTOAdapter;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IFilter;

public class StereotypeAssignmentsFilter implements IFilter
{

    public StereotypeAssignmentsFilter()
    {}

    @Override
    public boolean select(Object toTest)
    {
        // Projects are rejected before the rights lookup and the adapter search are done.
        if( toTest instanceof IProject )
        {
            return false;
        }
        if( !FunctionalRightHelper.hasFunctionalRight(FunctionalRight.PROPERTIES_OTHER) )
        {
            return false;
        }
        ModelElementTO element = null;
        if( toTest instanceof ModelElementTO )
        {
            element = (ModelElementTO) toTest;
        }
        else
        {
            // Other selection objects are accepted only if an IElementTOAdapter exists for them
            // and it yields an element.
            IElementTOAdapter adapter =
                    ExamAdapterManager.getAdapter(toTest, IElementTOAdapter.class);
            if( adapter != null )
            {
                element = adapter.adapt(toTest);
            }
        }
        // The null check comes first so isVisible and getId are never called on a missing element.
        if( element == null || !element.isVisible() || IdUtil.isNull(element.getId()) )
        {
            return false;
        }

        // elements whose id contains '_' get no stereotypeassignments:
        String id = element.getId();
        if( id.contains("_") )
        {
            return false;
        }

        // treat all package variants as packages ...
        ElementKind type = element.getType();
        // A package variant is accepted exactly when PACKAGE is in
        // ELEMENTS_WITH_STEREOTYPEASSIGNMENTS, whatever its own kind.
        if( ElementKindUtil.PACKAGE_VARIANTS.contains(type) )
        {
            type = ElementKind.PACKAGE;
        }
        // ... and check if stereotypeassignments can be potentially associated
        // with this element type.
        if( !ElementKindUtil.ELEMENTS_WITH_STEREOTYPEASSIGNMENTS.contains(type) )
        {
            return false;
        }

        return true;
    }
}
