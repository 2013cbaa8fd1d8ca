/*
 * Lets the user choose which element kinds a references tag definition may point to, using an
 * ElementKindChooser inside the "Type Details" section. The chooser offers the browser element
 * kinds. Each selection replaces the model's allowed-reference collection with the chooser's
 * current set and requests a refresh. synchModelToWidgets announces the REFERENCES type first, so
 * the chooser exists before it is refreshed from the model.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.properties.swt.ElementKindChooser;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.properties.TagDefReferencesDetailsTO;

import java.util.Set;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * TagDefinition Details Property Section for element: {@link TagDefReferencesDetailsTO}.
 */
public class TagDefinitionReferencesDetailsPropertySection
		extends TagDefinitionDetailsPropertySection<TagDefReferencesDetailsTO> {

	/**
	 * Null whenever the references client has not been built or has just been removed.
	 */
	protected ElementKindChooser referenceKindChooser;

	@Override
	protected String getFormTitle() {
		return "References Tag Definition";
	}

	@Override
	protected void removeOldClient() {
		referenceKindChooser = null;
	}

	@Override
	protected void createNewClient(TabbedPropertySheetWidgetFactory factory) {
		referenceKindChooser = new ElementKindChooser(factory, typeDetailsSection, "Object types the Tag Definition may reference to", "Object types the Tag Definition may not reference to");
		referenceKindChooser.setAllowedSet(ElementKindUtil.ELEMENT_ALL_FOR_BROWSER);
		referenceKindChooser.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Set<ElementKind> sel = referenceKindChooser.getSelectedSet();
				// The collection is cleared and refilled instead of changed entry by entry; an
				// empty selection leaves no allowed references.
				properties.getAllowedReferences().clear();
				properties.getAllowedReferences().addAll(sel);
				handlePropertyChangeAndRefresh(typeDetailsSection);
			}
		});
	}

	@Override
	protected void enableDisableClientControls(boolean enabled) {
		if (referenceKindChooser != null) {
			referenceKindChooser.setEnabled(enabled);
		}
	}

	@Override
	protected void synchModelToWidgets() {
		super.synchModelToWidgets();
		// This must precede refresh, because it is what creates the chooser on the first load.
		notifyTypeChanged(TagDefType.REFERENCES);
		referenceKindChooser.refresh(properties.getAllowedReferences());
	}
}
