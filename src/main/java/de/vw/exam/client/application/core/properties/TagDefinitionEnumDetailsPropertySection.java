/*
 * Edits the ordered list of literals of an enum tag definition through a list and three buttons:
 * Add, Remove and Default. Each button changes properties.getEnumLiterals() directly and then
 * calls handlePropertyChangeAndRefresh. synchModelToWidgets refills the list from the literals in
 * model order, so a list index equals a literal index. The Default action depends on this by
 * moving the selected literal to position 0. Like the other type sections, all widgets are rebuilt
 * by the inherited type listener and their fields are nulled in removeOldClient.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.shared.ws1.basetypes.TagDefType;
import de.vw.exam.shared.ws1.properties.TagDefEnumDetailsPropertiesTO;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * TagDefinition Details Property Section for element: {@link TagDefEnumDetailsPropertiesTO}.
 */
public class TagDefinitionEnumDetailsPropertySection
		extends TagDefinitionDetailsPropertySection<TagDefEnumDetailsPropertiesTO> {
	/**
	 * The list mirrors the enum literals one-to-one and in the same order; the Default handler
	 * removes from the model by list index and relies on that.
	 */
	protected List enumerationList;
	protected Button addButton;
	protected Button removeButton;
	protected Button defaultButton;

	@Override
	protected String getFormTitle() {
		return "Enum Tag Definition";
	}

	@Override
	protected void removeOldClient() {
		enumerationList = null;
		addButton = null;
		removeButton = null;
		defaultButton = null;

	}

	@Override
	protected void createNewClient(TabbedPropertySheetWidgetFactory factory) {

		Composite comp = factory.createComposite(typeDetailsSection);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		comp.setLayout(layout);

		Label label = factory.createLabel(comp, "Enum Values:");
		GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		// With three columns, a vertical span of 4 on the label and the list lets the Add, Remove
		// and Default buttons stack one per row in the third column.
		gd.verticalSpan = 4;
		label.setLayoutData(gd);
		enumerationList = factory.createList(comp, SWT.H_SCROLL | SWT.V_SCROLL);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalSpan = 4;
		// Preferred height of 200 pixels, so the list does not collapse when it holds few
		// literals.
		gd.heightHint = 200;
		enumerationList.setLayoutData(gd);
		enumerationList.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);

		addButton = factory.createButton(comp, "&Add...", SWT.FLAT);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		addButton.setLayoutData(gd);
		addButton.addSelectionListener(createAddSelectionAdapter());

		removeButton = factory.createButton(comp, "&Remove", SWT.FLAT);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		removeButton.setLayoutData(gd);
		removeButton.addSelectionListener(createRemoveSelectionAdapter());

		defaultButton = factory.createButton(comp, "Default", SWT.FLAT);
		gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		defaultButton.setLayoutData(gd);
		defaultButton.addSelectionListener(createDefaultSelectionAdapter());

		typeDetailsSection.setClient(comp);

	}

	private SelectionAdapter createDefaultSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final TagDefinitionEnumDetailsPropertySection self =
						TagDefinitionEnumDetailsPropertySection.this;
				final List list = self.enumerationList;
				final int idx = list.getSelectionIndex();
				// getSelectionIndex returns -1 when nothing is selected, and in that case nothing
				// happens.
				if (idx >= 0 && idx < list.getItemCount()) {
					final String item = list.getItem(idx);
					EList<String> enumLiterals = self.properties.getEnumLiterals();
					// A literal already at index 0 is left alone; for example, with literals [a,
					// b, c] and c selected at index 2, c is removed and reinserted to give [c, a,
					// b].
					if (enumLiterals.indexOf(item) != 0) {
						enumLiterals.remove(idx);
						enumLiterals.add(0, item);
						handlePropertyChangeAndRefresh(list);
					}
				}
			}
		};
	}

	private SelectionAdapter createRemoveSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				java.util.List<String> removeItems = new ArrayList<String>();
				// Collects the selected items by text because removeAll on the literals matches by
				// value; the Add handler keeps values unique, so this removes exactly the selected
				// entries.
				for (int idx : enumerationList.getSelectionIndices()) {
					String item = enumerationList.getItem(idx);
					removeItems.add(item);
				}
				if (!removeItems.isEmpty()) {
					properties.getEnumLiterals().removeAll(removeItems);
					handlePropertyChangeAndRefresh(enumerationList);
				}
			}
		};
	}

	private SelectionAdapter createAddSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String value = enumerationInputDialog();
				// A null result means the dialog was cancelled.
				if (value != null && value.length() > 0) {
					String[] items = enumerationList.getItems();
					if (items != null) {
						// A value that is already listed is dropped silently, with no message and
						// no model change.
						if (Arrays.asList(items).contains(value)) {
							return;
						}
					}
					properties.getEnumLiterals().add(value);
					handlePropertyChangeAndRefresh(enumerationList);
				}
			}
		};
	}

	private static String enumerationInputDialog() {
		// Display.getCurrent() is only non-null on the UI thread, so this must be called from a
		// widget listener.
		InputDialog inputDialog = new InputDialog(Display.getCurrent().getActiveShell(),
				"Enumeration", "Enter a new enumeration value", "", new IInputValidator() {
					public String isValid(String newText) {
						if (newText == null || newText.trim().length() == 0) {
							return "The enumeration value may not be empty";
						}
						return null;
					}
				});
		if (inputDialog.open() == Dialog.OK) {
			// The stored literal is trimmed, so " red " becomes "red"; the validator also trims,
			// so input made only of spaces cannot be confirmed.
			return inputDialog.getValue().trim();
		}
		return null;
	}

	@Override
	protected void enableDisableClientControls(boolean enabled) {
		if (addButton != null) {
			addButton.setEnabled(enabled);
		}
		if (removeButton != null) {
			removeButton.setEnabled(enabled);
		}
		if (defaultButton != null) {
			defaultButton.setEnabled(enabled);
		}
	}

	@Override
	protected void synchModelToWidgets() {
		super.synchModelToWidgets();
		// Announcing ENUM before touching enumerationList guarantees that the list widget has been
		// created.
		notifyTypeChanged(TagDefType.ENUM);

		// The list is cleared and rebuilt in literal order so that its indices match the model
		// again after every change.
		enumerationList.removeAll();
		for (String name : properties.getEnumLiterals()) {
			enumerationList.add(name);
		}
	}

}
