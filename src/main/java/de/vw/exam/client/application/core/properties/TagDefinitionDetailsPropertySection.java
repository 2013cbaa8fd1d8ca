/*
 * Provides the shared property-sheet layout for tag definitions: a read-only stereotype text, a
 * "Tag Type" section with a type combo, and a "Type Details" section whose content each subclass
 * supplies. The combo is always disabled for the user. The type changes only when a subclass calls
 * notifyTypeChanged from synchModelToWidgets, which fires the combo's selection listener. That
 * listener compares the selection with previousType and, on a change, disposes the old details
 * client, calls removeOldClient, calls createNewClient, and re-expands the section. Subclasses
 * therefore hold their detail widgets in fields that are null whenever no client of their kind
 * exists.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.properties.pages.AbstractDetailsPropertySection;
import de.vw.exam.client.common.ui.controls.EnumCCombo;
import de.vw.exam.client.common.ui.id.text.PropertyStyleTypedIdStyledText;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.properties.TagDefinitionDetailsPropertiesTO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public abstract class TagDefinitionDetailsPropertySection<P extends TagDefinitionDetailsPropertiesTO>
		extends AbstractDetailsPropertySection<P> {
	protected ExamImageDescriptor getFormImageDescriptor() {
		return ImageConstants.TAGDEFINITION;
	}

	protected String getSectionTitle() {
		return "Tagged Stereotype";
	}

	protected int getFormNumColumns() {
		return 2;
	}

	protected GridData getSectionGridData() {
		// Spans both columns reported by getFormNumColumns, so the stereotype section takes a full
		// row of the form.
		return new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
	}

	protected int getSectionCompositeNumColumns() {
		return 2;
	}

	private PropertyStyleTypedIdStyledText stereotype;
	private Section typeSection;
	protected EnumCCombo<TagDefType> type;

	/**
	 * Last type whose details client was built; starting at null guarantees that the first
	 * notifyTypeChanged builds a client.
	 */
	protected TagDefType previousType = null;
	protected Section typeDetailsSection;

	@Override
	protected void createSectionCompositeControls(Composite clientArea, TabbedPropertySheetWidgetFactory factory) {
		Label label;

		label = factory.createLabel(clientArea, "Stereotype:");
		label.setLayoutData(new GridData());

		stereotype = new PropertyStyleTypedIdStyledText(clientArea, SWT.READ_ONLY);
		stereotype.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// The type and details sections are created on the form body rather than inside
		// clientArea, so they sit as siblings of the stereotype section in the two-column form.
		createTypeSection(getForm().getBody(), factory);
		typeSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		typeDetailsSection = factory.createSection(getForm().getBody(), Section.TITLE_BAR | Section.EXPANDED);
		typeDetailsSection.setText("Type Details");

		// Hook so a subclass can give the details section a different span; the rich-text section
		// uses it to take 10 rows.
		setTypeDetailLayout();

	}

	protected void setTypeDetailLayout() {
		typeDetailsSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

	}

	private void createTypeSection(Composite parent, TabbedPropertySheetWidgetFactory factory) {
		typeSection = factory.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
		typeSection.setText("Tag Type");

		Composite clientArea = factory.createComposite(typeSection);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		clientArea.setLayout(layout);
		typeSection.setClient(clientArea);

		Label label = factory.createLabel(clientArea, "Type:");
		label.setLayoutData(new GridData());

		type = new EnumCCombo<TagDefType>(clientArea, TagDefType.VALUES, true);
		factory.adapt(type.getCcombo());
		type.getCcombo().setLayoutData(new GridData());
		// Asks the forms toolkit to paint a text-style border around the combo, which a CCombo
		// does not draw by itself.
		type.getCcombo().setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);

		// The factory is captured by the listener because widgets for the new details client are
		// created later, on each type change.
		type.getCcombo().addSelectionListener(createTypeSelectionAdapter(factory));
	}

	/**
	 * Called only after the previous client composite has been disposed; implementations must null
	 * every field that referenced its widgets.
	 */
	protected abstract void removeOldClient();

	/**
	 * Implementations must build their widgets on typeDetailsSection and install them with
	 * setClient, since the listener only re-expands the section afterwards.
	 */
	protected abstract void createNewClient(TabbedPropertySheetWidgetFactory factory);

	/**
	 * May run when no client has been built yet, so implementations must tolerate null widget
	 * fields.
	 */
	protected abstract void enableDisableClientControls(boolean enabled);

	private SelectionAdapter createTypeSelectionAdapter(final TabbedPropertySheetWidgetFactory factory) {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final TagDefType selection = type.getSelected();

				// Re-announcing the same type, as every synchModelToWidgets does, keeps the
				// existing client and its widgets instead of rebuilding them.
				if (previousType == selection) {
					return;
				}

				// close current
				Control client = typeDetailsSection.getClient();
				// The client is null the first time, so there is nothing to dispose then.
				if (client != null) {
					client.dispose();
					removeOldClient();
				}

				createNewClient(factory);

				// re-open
				previousType = selection;
				// Hiding and collapsing the section and then expanding and showing it again makes
				// it lay out the newly installed client.
				typeDetailsSection.setVisible(false);
				typeDetailsSection.setExpanded(false);
				typeDetailsSection.setExpanded(true);
				typeDetailsSection.setVisible(true);

			}
		};
	}

	@Override
	protected void enableDisableControls(boolean readOnly) {
		// The combo stays disabled whatever the read-only flag is; only the details controls
		// follow the writability of the properties.
		type.getCcombo().setEnabled(false);
		// With no properties loaded, the details controls are disabled.
		final boolean enabled = properties != null && properties.isWritable();
		enableDisableClientControls(enabled);
	}

	/**
	 * Subclasses that edit the model with widget listeners write to the model there; the rich-text
	 * section overrides this method instead.
	 */
	@Override
	protected boolean synchWidgetsToModel(Widget trigger) {
		/*
		 * Stereotype & Type are only selectable and cannot be modified.
		 */
		return true;
	}

	@Override
	protected void synchModelToWidgets() {
		// Requires properties and its stereotype to be non-null; synchNullToWidgets handles the
		// empty case.
		stereotype.setDisplayText(properties.getStereotype().getFullname());
	}

	protected void notifyTypeChanged(TagDefType t) {
		type.setSelected(t);
		// Firing a selection with no event object runs the type listener exactly as a user
		// selection would, rebuilding the details client when the type differs from previousType.
		type.getCcombo().notifyListeners(SWT.Selection, null);
	}

	@Override
	protected void synchNullToWidgets() {
		stereotype.setDisplayText((String) null);
		// Only the combo text is cleared; previousType and the current details client are left in
		// place.
		type.getCcombo().setText("");
	}
}
