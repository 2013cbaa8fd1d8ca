/*
 * Makes the selected project the only open one. While a busy cursor is shown, it closes every
 * other open EXAM project through the selected project's IProjectAdapter, then opens the selected
 * project if it is not already open. Afterwards it asks the evaluation service to re-evaluate two
 * property expressions, so UI state tied to an open project or a logged-in user is updated.
 */
package de.vw.exam.client.application.core.commands;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.adapter.IProjectAdapter;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.project.ProjectHelper;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.IEvaluationService;

/**
 * Opens the selected project and closes all others
 * 
 * 
 */
public class OpenProjectCommand extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        // The cast assumes a structured selection, and its first element is later cast to
        // IProject.
        final IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);

        // Display.getCurrent returns null off the UI thread, so the default display is used
        // instead.
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }

        // BusyIndicator.showWhile runs the runnable synchronously and shows a busy cursor until it
        // returns.
        BusyIndicator.showWhile(display, new Runnable() {

            @Override
            public void run() {
                IProject selectedProject = (IProject) sel.getFirstElement();
                IProject[] projects = ProjectHelperExam.getOpenEXAMProjects();
                IProjectAdapter adapter = ExamAdapterManager.getAdapter(selectedProject, IProjectAdapter.class);
                for (IProject prj : projects) {
                    if (!prj.equals(selectedProject)) {
                        // If any close is refused, the runnable returns at once: the selected
                        // project is left unopened, and projects already closed in this loop stay
                        // closed.
                        if (!adapter.closeProject(prj, false)) {
                            return;
                        }
                    }
                }
                // Opening is skipped when the selected project is already open, for example when
                // it was the only open project.
                if (!ProjectHelper.isOpen(selectedProject)) {
                    adapter.openProject(selectedProject);
                }
            }

        });

        // These requests run even when closing was aborted, so the expressions reflect whatever
        // state resulted.
        IEvaluationService service = HandlerUtil.getActiveSiteChecked(event).getService(IEvaluationService.class);
        service.requestEvaluation("de.vw.exam.client.application.core.isProjectOpen");
        service.requestEvaluation("de.vw.exam.client.application.core.isUserLoggedIn");

        return null;
    }
}
