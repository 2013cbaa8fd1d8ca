/*
 * Flips the visibility of the editor area on the active page of the active workbench window.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Toggles the visibility of the editor area on the active page of the active window
 * 
 */
public class ToggleEditorVisibility extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        IWorkbenchPage page = RCPTools.getActivePage(window);
        // With no active page the command does nothing and returns null.
        if (page != null) {
            page.setEditorAreaVisible(!page.isEditorAreaVisible());
        }
        return null;
    }

}
