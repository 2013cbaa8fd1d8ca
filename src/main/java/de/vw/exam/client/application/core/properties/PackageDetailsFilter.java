/*
 * Accepts an object only if the user holds the PROPERTIES_OTHER functional right and the object
 * resolves to a visible PackageTO, either directly or through an IPackageTOAdapter.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IPackageTOAdapter;
import de.vw.exam.client.utilities.util.functionalrights.FunctionalRightHelper;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import org.eclipse.jface.viewers.IFilter;

public class PackageDetailsFilter implements IFilter {

	@Override
	public boolean select(Object toTest) {
		// The right is checked first, so without it no object passes, whatever its type.
		if (!FunctionalRightHelper
				.hasFunctionalRight(FunctionalRight.PROPERTIES_OTHER)) {
			return false;
		}

		PackageTO pto = null;
		if (toTest instanceof PackageTO) {
			pto = (PackageTO) toTest;
		} else {
			IPackageTOAdapter adapter = ExamAdapterManager
					.getAdapter(toTest, IPackageTOAdapter.class);
			if (adapter != null) {
				pto = adapter.adaptToPackageTO(toTest);
			}
		}

		// Objects with no adapter, or whose adapter returns null, are rejected here.
		if (pto != null && pto.isVisible()) {
			return true;
		}

		return false;
	}
}
