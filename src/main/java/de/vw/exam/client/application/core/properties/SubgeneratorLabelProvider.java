package de.vw.exam.client.application.core.properties;

import de.vw.exam.shared.ws1.generator.GCSubGeneratorStatusTO;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;

/**
 * Displays the status of a {@link GCSubGeneratorStatusTO} element.
 */
public class SubgeneratorLabelProvider extends ObservableMapCellLabelProvider {
	/**
	 * Sentinel a status value may carry for "not known"; it is matched only when the value is a
	 * Long.
	 */
	private static final int UNKNOWN = -1;
	
	/** Creates an instance. 
	 * @param attributeMaps the observed attribute maps */
	protected SubgeneratorLabelProvider(IObservableMap[] attributeMaps) {
		super(attributeMaps);
	}

	public SubgeneratorLabelProvider(IObservableMap attributeMap) {
		super(attributeMap);
	}

	@Override
	public void update(ViewerCell cell) {
		// The superclass sets the text from the first map first, so the "<unknown>" text below
		// replaces it.
		super.update(cell);
		
		GCSubGeneratorStatusTO element = (GCSubGeneratorStatusTO) cell.getElement();
		cell.setForeground(getForegroundColor(element));
		
		// Set <unknown> if value is null or -1
		Object value = attributeMaps[0].get(element);
		if (value == null || value instanceof Long && ((Long) value).longValue() == UNKNOWN) {
			cell.setText("<unknown>");
		}
	}
	
	/**
	 * Null keeps the viewer's default foreground; subclasses override this to color by status.
	 */
	protected Color getForegroundColor(GCSubGeneratorStatusTO subgen) {
		// Set default color.
		return null;
	}

}
