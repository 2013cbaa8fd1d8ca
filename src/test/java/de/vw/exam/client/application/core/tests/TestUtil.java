package de.vw.exam.client.application.core.tests;

import static org.junit.Assert.assertTrue;

import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.wizards.IWizardDescriptor;

/** Helpers of the UI tests: they run in the UI thread of the live workbench. */
final class TestUtil {

  private TestUtil() {
  }

  /** Runs the pending UI events. */
  static void spin() {
    Display d = Display.getCurrent();
    // readAndDispatch returns false once the queue is empty, so this never sleeps.
    while (d.readAndDispatch()) {
      // next
    }
  }

  static Shell shell() {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
  }

  static IWorkbenchPage page() {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }

  /**
   * Answers the next dialog whose title is the given one, once it is open: runs the answer in the dialog's
   * event loop.
   */
  static void answer(String title, Consumer<Shell> answer) {
    answer(s -> title.equals(s.getText()), answer);
  }

  /** Answers the next dialog that the test picks, once it is open: runs the answer in the dialog's event loop. */
  static void answer(Predicate<Shell> dialog, Consumer<Shell> answer) {
    Display d = Display.getCurrent();
    // The array lets the runnable re-schedule itself.
    Runnable[] poll = new Runnable[1];
    // After 20 s polling stops quietly; the answer never runs, and a blocking dialog stays open.
    long end = System.currentTimeMillis() + 20_000;
    poll[0] = () -> {
      for (Shell s : d.getShells()) {
        // Only the first visible matching shell is answered, and only once.
        if (s.isVisible() && dialog.test(s)) {
          answer.accept(s);
          return;
        }
      }
      if (System.currentTimeMillis() < end) {
        // Timers also fire inside the dialog's nested event loop, which is why the answer can be
        // queued before the dialog opens.
        d.timerExec(50, poll[0]);
      }
    };
    d.timerExec(50, poll[0]);
  }

  /** Closes the error dialogs of the status handler once the pending events ran; returns how many were open. */
  static int closeProblemDialogs() {
    spin();
    int open = 0;
    for (Shell s : Display.getCurrent().getShells()) {
      // matches needs the whole title to equal one of the two.
      if (s.isVisible() && s.getText().matches("Problem Occurred|Multiple problems have occurred")) {
        open++;
        s.close();
      }
    }
    spin();
    return open;
  }

  /** Presses the button with the given label in the shell. */
  static void press(Shell shell, String label) {
    Button b = find(shell, Button.class, label);
    // A notified event does not change the state of a check or radio button, so the toggle is done
    // here first.
    if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
      b.setSelection(!b.getSelection());
    }
    // SWT creates an empty event when it is given null.
    b.notifyListeners(SWT.Selection, null);
  }

  /** Finds a control of the type, with the button label (without mnemonic) if it is given, in the composite. */
  static <T extends Control> T find(Composite parent, Class<T> type, String label) {
    for (Control c : parent.getChildren()) {
      // This is a depth-first search with the first hit winning; when a label is given, only
      // buttons can match.
      if (type.isInstance(c) && (label == null || c instanceof Button && label.equals(((Button) c).getText().replace("&", "")))) {
        return type.cast(c);
      }
      if (c instanceof Composite) {
        T found = find((Composite) c, type, label);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Opens the wizard of the registry entry on the selection, without blocking. */
  static WizardDialog openWizard(IWizardDescriptor descriptor, IStructuredSelection selection) throws Exception {
    IWorkbenchWizard wizard = descriptor.createWizard();
    wizard.init(PlatformUI.getWorkbench(), selection);
    WizardDialog dialog = new WizardDialog(shell(), wizard);
    // Not blocking lets the test fill the fields and finish the wizard itself.
    dialog.setBlockOnOpen(false);
    dialog.open();
    spin();
    return dialog;
  }

  /** Opens File > New > EXAM > the kind ("Project", "Package", ...) on the selection, without blocking. */
  static WizardDialog openNewWizard(String kind, IStructuredSelection selection) throws Exception {
    return openWizard(PlatformUI.getWorkbench().getNewWizardRegistry()
        .findWizard("de.vw.exam.client.application.core.wizard.New" + kind + "Wizard"), selection);
  }

  /** Runs the UI events until the condition holds; fails after 20 s. */
  static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20_000;
    Display d = Display.getCurrent();
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      if (!d.readAndDispatch()) {
        // The timer wakes sleep after 20 ms, so the condition is checked again even when no events
        // arrive.
        d.timerExec(20, () -> { });
        d.sleep();
      }
    }
  }

  /** Finds the text field that the page named with setData("name", ...). */
  static Text named(Composite parent, String name) {
    for (Control c : parent.getChildren()) {
      // A control carrying the name is assumed to be a Text.
      Text t = name.equals(c.getData("name")) ? (Text) c : c instanceof Composite ? named((Composite) c, name) : null;
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  /**
   * The open EXAM project of that name, connected to the stand-in server of the endpoint: made with File > New >
   * EXAM Project, or opened with its Open command, unless it is open and connected already. The model configuration
   * question is cancelled (the session keeps the default configuration).
   */
  static IProject examProject(String name, String endpoint) throws Exception {
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    ExamServer srv = ExamServerRepo.INSTANCE.get();
    // An open project is reused only if its session talks to the same endpoint.
    if (project.isOpen() && srv != null && srv.isConnected() && endpoint.equals(srv.getEndpoint())) {
      return project;
    }
    boolean[] answered = new boolean[1];
    // This is queued before opening, because the question appears during the open or the finish.
    answer("Select ModelConfiguration", s -> {
      answered[0] = true;
      press(s, "Cancel");
    });
    if (project.exists()) {
      page().showView(IPageLayout.ID_PROJECT_EXPLORER).getSite().getSelectionProvider()
          .setSelection(new StructuredSelection(project));
      spin();
      PlatformUI.getWorkbench().getService(IHandlerService.class)
          .executeCommand("de.vw.exam.client.application.core.commands.openProject", null);
    } else {
      WizardDialog dialog = openNewWizard("Project", StructuredSelection.EMPTY);
      try {
        named(dialog.getShell(), "projectname").setText(name);
        named(dialog.getShell(), "modelname").setText("Model");
        named(dialog.getShell(), "targetendpoint").setText(endpoint);
        spin();
        // Finish runs directly, and the finally block closes the dialog even when the assertion
        // fails.
        assertTrue(dialog.getCurrentPage().getWizard().performFinish());
      } finally {
        dialog.close();
      }
    }
    // The question being answered marks that the open went through; this fails after 20 s.
    waitFor(() -> answered[0]);
    return project;
  }
}
