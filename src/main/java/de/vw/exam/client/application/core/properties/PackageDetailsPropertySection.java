/*
 * Shows and edits a package's sync id in a two-column details form of label and text field.
 * synchModelToWidgets copies the id into the field and records it as the baseline.
 * synchWidgetsToModel writes the field back to properties only when it differs from that baseline,
 * then moves the baseline, so a repeated call without edits reports no change.
 */
package de.vw.exam.client.application.core.properties;

import de.vw.exam.client.common.properties.pages.AbstractDetailsPropertySection;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.shared.ws1.properties.PackageDetailsPropertiesTO;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class PackageDetailsPropertySection extends
		AbstractDetailsPropertySection<PackageDetailsPropertiesTO> {

	private Text syncId;
	/**
	 * Last value exchanged between field and model; compared with the field text to detect edits.
	 */
	private String syncIdAtBegin;

	@Override
	protected ExamImageDescriptor getFormImageDescriptor() {
		return ImageConstants.PACKAGE;
	}

	@Override
	protected String getFormTitle() {
		return "Package";
	}

	@Override
	protected int getSectionCompositeNumColumns() {
		// Two columns, one for the label and one for the text field.
		return 2;
	}

	@Override
	protected void createSectionCompositeControls(Composite clientArea,
			TabbedPropertySheetWidgetFactory factory) {
		factory.createLabel(clientArea, "Sync Id:", SWT.NONE);
		syncId = factory.createText(clientArea, null);
		syncId.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		addWidget(syncId);
	}

	@Override
	protected GridData getSectionGridData() {
		return new GridData(SWT.FILL, SWT.FILL, true, false);
	}

	@Override
	protected void enableDisableControls(boolean readOnly) {
		syncId.setEnabled(!readOnly);
	}

	@Override
	protected boolean synchWidgetsToModel(Widget trigger) {
		boolean changed = false;

		// E.g. baseline abc and field abd: the model gets abd and true is returned; a second call
		// with the field unchanged returns false.
		if (!Objects.equals(syncIdAtBegin, syncId.getText())) {
			changed = true;
			syncIdAtBegin = syncId.getText();
			properties.setSyncId(syncIdAtBegin);
		}

		return changed;
	}

	@Override
	protected void synchModelToWidgets() {
		syncIdAtBegin = properties.getSyncId();
		syncId.setText(notNull(syncIdAtBegin));
	}

	@Override
	protected void synchNullToWidgets() {
		// The baseline is cleared along with the field, so the next comparison starts from null
		// rather than the previous package's id.
		syncIdAtBegin = null;
		syncId.setText("");
	}
}
