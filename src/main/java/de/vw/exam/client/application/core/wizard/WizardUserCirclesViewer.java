/*
 * Adapts UserCirclesViewer for wizards: it is constructed with NoRightsAccess and adds a "New
 * UserCircle..." push button after the inherited buttons. The button does nothing on its own;
 * callers attach behaviour through addNewSelectionListener.
 */
package de.vw.exam.client.application.core.wizard;

import de.vw.exam.client.common.ui.authorization.NoRightsAccess;
import de.vw.exam.client.common.ui.authorization.UserCirclesViewer;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * User circles viewer for wizards, with an additional button for creating a new user circle.
 */
public class WizardUserCirclesViewer extends UserCirclesViewer {

	private Button newCircle;

	public WizardUserCirclesViewer(final Composite parent, final IDialogSettings settings) {
		super(parent, settings, new NoRightsAccess());
	}

	@Override
	protected void createButtons(final Composite parent) {
		super.createButtons(parent);

		// Added after the inherited buttons, so it appears last in the same parent.
		this.newCircle = new Button(parent, SWT.PUSH);
		this.newCircle.setText("New UserCircle...");
		this.newCircle.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
	}

	public void addNewSelectionListener(final SelectionListener listener) {
		// newCircle exists only after createButtons has run.
		this.newCircle.addSelectionListener(listener);
	}

}
