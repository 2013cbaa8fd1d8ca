/*
 * Reloads the active editor by closing it and opening a new editor with the same input and editor
 * id on the same page. During this, perspective switching is turned off on every open editor that
 * implements IPerspectiveSwitchListener and is turned back on afterwards. The reopened editor is
 * returned. The result is null when no page or editor is active, when the close is cancelled, or
 * when reopening fails.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.utilities.util.editor.IPerspectiveSwitchListener;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Closes the active editor and gives it a fresh startup.
 * 
 * 
 */
public class ReloadEditor extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil
				.getActiveWorkbenchWindowChecked(event);
		IWorkbenchPage activePage = RCPTools.getActivePage(activeWorkbenchWindow);

		// With no active page or no active editor there is nothing to reload, and switching is
		// never touched.
		if (activePage == null) {
			return null;
		}

		IEditorPart activeEditor = activePage.getActiveEditor();

		if (activeEditor == null) {
			return null;
		}

		toggleSwitching(false);
		
		// The input and the id are read before closing, because the part is gone afterwards.
		IEditorInput editorInput = activeEditor.getEditorInput();
		String editorSiteId = activeEditor.getEditorSite().getId();
		// Passing true lets the user save a dirty editor. Cancelling returns false: the old editor
		// stays open and null is returned.
		boolean editorClosed = activePage.closeEditor(activeEditor, true);
		activeEditor = null;
		
		if(editorClosed) {
			try {
				activeEditor = activePage.openEditor(editorInput, editorSiteId);
			} catch (PartInitException e) {
				// A failed reopen is only logged, so switching is still turned back on below.
				Log.logger(this).error(e);
			}
		}
		
		toggleSwitching(true);
	
		return activeEditor;
	}
	
	/**
	 * Acts on each editor returned by RCPTools.getAllEditors that implements
	 * IPerspectiveSwitchListener; all other editors are skipped.
	 */
	private static void toggleSwitching(boolean state) {
		for(IEditorPart editorPart : RCPTools.getAllEditors()) {
			if(!(editorPart instanceof IPerspectiveSwitchListener)) {
				continue;
			}
			
			IPerspectiveSwitchListener perspectiveSwitchListener = (IPerspectiveSwitchListener)editorPart;

			if(state) {
				perspectiveSwitchListener.activateSwitching();
			} else {
				perspectiveSwitchListener.deactivateSwitching();
			}
		}
	}
}
