/*
 * Starts a minimal workbench, then runs the chosen JUnit classes on its UI thread once startup is
 * done, so tests can drive live widgets and dialogs. After the run the workbench is closed, which
 * lets createAndRunWorkbench return, and the display is disposed. The static result carries the
 * outcome from the UI runnable back to start, which turns it into the exit code. A run listener
 * prints progress and, for each test, arms a timer that closes dialogs left open too long.
 */
package de.vw.exam.client.application.core.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Starts a workbench, runs the JUnit 4 tests in the UI thread once the window is open, prints
 * "N passed, N failed", closes the workbench and exits with 0 (all passed) or 1. Test classes: application
 * arguments "-tests a.B,c.D" (default: AllTests).
 */
public class UiTestApplication implements IApplication {

  private static final int TEST_TIMEOUT_MS = 120_000;

  /**
   * Stays null when run throws, which start reports as failure.
   */
  private static volatile Result result;

  @Override
  public Object start(IApplicationContext context) throws Exception {
    String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
    String spec = AllTests.class.getName();
    // Reads the arguments in pairs; the last "-tests" with a non-blank value wins, and a trailing
    // "-tests" without a value is ignored.
    for (int i = 0; args != null && i + 1 < args.length; i++) {
      if (args[i].equals("-tests") && !args[i + 1].isBlank()) {
        spec = args[i + 1];
      }
    }
    List<Class<?>> classes = new ArrayList<>();
    // Names are trimmed, so "a.B, c.D" works; an unknown class fails here, before any workbench is
    // created.
    for (String name : spec.split(",")) {
      classes.add(Class.forName(name.trim()));
    }
    Display display = PlatformUI.createDisplay();
    try {
      PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
        @Override
        public String getInitialWindowPerspectiveId() {
          return "org.eclipse.ui.resourcePerspective";
        }

        @Override
        public void initialize(IWorkbenchConfigurer configurer) {
          configurer.setSaveAndRestore(false);
          // as the IDE's advisor: resources adapt to workbench adapters, the Project Explorer shows the workspace
          IDE.registerAdapters();
        }

        @Override
        public IAdaptable getDefaultPageInput() {
          return ResourcesPlugin.getWorkspace().getRoot();
        }

        @Override
        public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
          return new WorkbenchWindowAdvisor(configurer) {
            @Override
            public void preWindowOpen() {
              configurer.setTitle("EXAM core UI tests");
            }
          };
        }

        @Override
        public void postStartup() {
          // Queued rather than run directly so startup finishes and the window is open first; the
          // finally closes the workbench even when the run throws, so the process cannot stay
          // open.
          display.asyncExec(() -> {
            try {
              result = run(classes);
            } finally {
              PlatformUI.getWorkbench().close();
            }
          });
        }
      });
    } finally {
      display.dispose();
    }
    return result != null && result.wasSuccessful() ? IApplication.EXIT_OK : Integer.valueOf(1);
  }

  private static Result run(List<Class<?>> classes) {
    JUnitCore core = new JUnitCore();
    core.addListener(new RunListener() {
      private int started;

      @Override
      public void testStarted(Description d) {
        System.out.println("[ui-tests] RUN  " + d.getDisplayName());
        // Each test captures its own ordinal so its timer can tell whether it is still the running
        // test.
        int test = ++started;
        Display display = Display.getCurrent();
        // a test that waits on a dialog nobody answers would hang the run: close its dialogs after a while
        display.timerExec(TEST_TIMEOUT_MS, () -> {
          // If a later test has started, this timer is stale: test 3's timer firing when started
          // is 4 does nothing.
          if (test != started) {
            return;
          }
          for (Shell shell : display.getShells()) {
            // Only shells with a parent, that is dialogs, are closed; the parentless workbench
            // window stays open.
            if (shell.getParent() != null && shell.isVisible()) {
              System.out.println("[ui-tests] TIMEOUT closing '" + shell.getText() + "' in " + d.getDisplayName());
              shell.close();
            }
          }
        });
      }

      @Override
      public void testFailure(Failure f) {
        System.out.println("[ui-tests] FAIL " + f.getDescription().getDisplayName() + ": " + f.getTrace());
      }
    });
    Result r = core.run(classes.toArray(new Class<?>[0]));
    int failed = r.getFailureCount();
    // E.g. 10 run with 2 failures prints "8 passed, 2 failed".
    System.out.println((r.getRunCount() - failed) + " passed, " + failed + " failed");
    return r;
  }

  @Override
  public void stop() {
    // the workbench closes itself after the tests
  }
}
