/*
 * Accepts an object only when it is a PackageTO that is not also a ModelDomainTO; null and every
 * other type are rejected.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.base.PackageTO;

import org.eclipse.jface.viewers.IFilter;

/**
 * Just {@link PackageTO}-objects, excluding {@link ModelDomainTO}, are
 * qualified.
 */
public class JustPackageFilter implements IFilter {

	@Override
	public boolean select(Object toTest) {
		if (toTest instanceof PackageTO && !(toTest instanceof ModelDomainTO)) {
			return true;
		}

		return false;
	}

}
