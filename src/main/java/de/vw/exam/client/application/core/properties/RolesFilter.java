/*
 * Filters selections: only an open IProject is accepted. Closed projects and any object that is
 * not a project return false.
 */
package de.vw.exam.client.application.core.properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IFilter;

public class RolesFilter implements IFilter {

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
     */
    public boolean select(Object toTest) {
        if (toTest instanceof IProject) {
            IProject proj = (IProject) toTest;
            return proj.isOpen();
        }
        return false;
    }
}
