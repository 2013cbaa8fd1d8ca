/*
 * Keeps the current set of functional right names in a static map and publishes it as a workbench
 * source variable, so that workbench expressions such as handler and menu enablement can test it.
 * setCurrentFunctionalRights swaps in a new set and then calls updateRights, which posts a
 * source-changed event on the UI thread. hasFunctionalRight reads the same map directly. Because
 * the map is static, every instance of this provider shares one state.
 */
package de.vw.exam.client.application.core;

import de.vw.exam.client.utilities.util.functionalrights.IFunctionalRightsService;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;

/**
 * Sets rights for handler/menu enablement.
 * 
 */
public class RightsSourceProvider extends AbstractSourceProvider implements IFunctionalRightsService {

	/** Id of the variable. */
	private static final String FUNCTIONAL_RIGHTS_VARIABLE = "de.vw.exam.client.application.core.functionalRights";

	/** Provided source names. */
	private static final String[] PROVIDED_SOURCE_NAMES = { FUNCTIONAL_RIGHTS_VARIABLE };

	/** Map to store values. */
	private static final Map<String, Set<String>> STATE_MAP = new HashMap<>();
	static {

		// The static block seeds an empty set, so hasFunctionalRight finds a set to search before
		// any rights are assigned; a check made at that point returns false.
		final Set<String> functionalRights = new HashSet<>();

		STATE_MAP.put(FUNCTIONAL_RIGHTS_VARIABLE, functionalRights);
	}

	// ----------------------------------------------

	@SuppressWarnings("rawtypes")
	@Override
	public Map getCurrentState() {
		return STATE_MAP;
	}

	@Override
	public void setCurrentFunctionalRights(final Set<String> functionalRights) {
		// The caller's set replaces the old one as a whole; it is not merged with the old set.
		STATE_MAP.put(FUNCTIONAL_RIGHTS_VARIABLE, functionalRights);
		updateRights();
	}

	@Override
	public String[] getProvidedSourceNames() {
		return PROVIDED_SOURCE_NAMES;
	}

	@Override
	public void dispose() {
		// nothing to do
	}

	// ----------------------------------------------

	/**
	 * Notifies listeners asynchronously that the functional rights have changed.
	 */
	public void updateRights() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		// Without a display no event is fired, so listeners keep evaluating the old rights even
		// though the map already holds the new set.
		if (display == null) {
			return;
		}
		// asyncExec queues the notification on the UI thread and returns at once, so a caller on a
		// background thread does not wait for listeners.
		display.asyncExec(new Runnable() {

			@Override
			public void run() {
				fireSourceChanged(ISources.WORKBENCH, getCurrentState());
			}
		});

	}

	@Override
	public boolean hasFunctionalRight(final FunctionalRight rightToCheck) {

		@SuppressWarnings("unchecked")
		final Set<String> functionalRights = (Set<String>) getCurrentState().get(FUNCTIONAL_RIGHTS_VARIABLE);
		// The match compares the right's name string, so the stored names must equal getName()
		// exactly.
		if (functionalRights.contains(rightToCheck.getName())) {
			return true;
		}
		return false;
	}

}
