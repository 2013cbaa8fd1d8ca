/*
 * Runs the rename flow of RenameCommand but overrides its dialog factory so that an
 * InsertPlaceholderRenameDialog opens. The dialog receives the same parent shell, title, old name
 * and validator.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.application.core.dialogs.InsertPlaceholderRenameDialog;
import de.vw.exam.client.application.core.dialogs.RenameDialog;
import de.vw.exam.shared.ws1.types.NameTO;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.widgets.Shell;

/**
 * Rename command that opens the placeholder insertion rename dialog.
 * 
 */
public class InsertPlaceholderCommand extends RenameCommand {

	@Override
	protected RenameDialog createRenameDialog(Shell parentShell, String dialogTitle, NameTO oldName,
			IInputValidator validator) {
		return new InsertPlaceholderRenameDialog(parentShell, dialogTitle, oldName, validator);
	}

}
