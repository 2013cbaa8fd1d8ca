/*
 * Selection validator that accepts one or more ModelDomains of a kind allowed for the given domain
 * type, and otherwise returns an error status naming the first problem. The allowed kinds are
 * fixed at construction, so one instance can check any number of selections.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.application.core.internal.CorePlugin;
import de.vw.exam.shared.ws1.base.ModelDomainTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.EnumSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * A simple ISelectionStatusValidator for ModelDomains. This implementation
 * can be used repeatedly.
 */
public class ModelDomainValidator implements ISelectionStatusValidator {

	private final EnumSet<ElementKind> allowedTypes;

	/**
	 * A TEST_LOGIC domain accepts TEST_LOGIC and, unless allowSameTypeOnly is set, LIBRARY; any
	 * other type accepts LIBRARY only, whatever the flag.
	 */
	public ModelDomainValidator(ElementKind domainType, boolean allowSameTypeOnly) {
		if (domainType == ElementKind.TEST_LOGIC) {
			allowedTypes = EnumSet.of(ElementKind.TEST_LOGIC);
			if (!allowSameTypeOnly) {
				allowedTypes.add(ElementKind.LIBRARY);
			}
		} else {
			allowedTypes = EnumSet.of(ElementKind.LIBRARY);
		}
	}

	/**
	 * Defaults to allowing libraries alongside test logic.
	 */
	public ModelDomainValidator(ElementKind domainType) {
		this(domainType, false);
	}

	@Override
	public IStatus validate(Object[] selection) {
		if (selection == null || selection.length == 0) {
			return create("Please select at least one ModelDomain.");
		}
		for (Object obj : selection) {
			if (!(obj instanceof ModelDomainTO)) {
				return create("Please select only ModelDomains.");
			}
			ModelDomainTO dom = (ModelDomainTO) obj;
			// Fails on the first element of a disallowed kind; the message lists the allowed kinds
			// as the set prints them.
			if (!allowedTypes.contains(dom.getType())) {
				return create("Please select only ModelDomains of type " + allowedTypes + ".");
			}
		}
		return Status.OK_STATUS;
	}

	private static IStatus create(String message) {
		// Errors carry the plugin's symbolic name as their id.
		return new Status(IStatus.ERROR, CorePlugin.getDefault().getSymbolicName(), message);
	}
}
