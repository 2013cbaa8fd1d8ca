package de.vw.exam.client.application.core.tests;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Helpers of the UI tests: they run in the UI thread of the live workbench. */
final class TestUtil {

  private TestUtil() {
  }

  /** Runs the pending UI events. */
  static void spin() {
    Display d = Display.getCurrent();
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
    Display d = Display.getCurrent();
    Runnable[] poll = new Runnable[1];
    long end = System.currentTimeMillis() + 20_000;
    poll[0] = () -> {
      for (Shell s : d.getShells()) {
        if (s.isVisible() && title.equals(s.getText())) {
          answer.accept(s);
          return;
        }
      }
      if (System.currentTimeMillis() < end) {
        d.timerExec(50, poll[0]);
      }
    };
    d.timerExec(50, poll[0]);
  }

  /** Presses the button with the given label in the shell. */
  static void press(Shell shell, String label) {
    Button b = find(shell, Button.class, label);
    if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
      b.setSelection(!b.getSelection());
    }
    b.notifyListeners(SWT.Selection, null);
  }

  /** Finds a control of the type, with the button label (without mnemonic) if it is given, in the composite. */
  static <T extends Control> T find(Composite parent, Class<T> type, String label) {
    for (Control c : parent.getChildren()) {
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
}
