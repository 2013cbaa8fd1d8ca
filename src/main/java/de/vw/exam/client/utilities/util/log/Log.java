package de.vw.exam.client.utilities.util.log;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * Logging into the Eclipse log of this bundle, through the workbench's status handling.
 */
public final class Log {

  private Log() {
  }

  /**
   * Returns a logger for the given owner.
   *
   * @param owner the class, or an instance of the class, that logs
   * @return the logger
   */
  public static Logger logger(Object owner) {
    Class<?> cls = owner instanceof Class ? (Class<?>) owner : owner.getClass();
    return new Logger(cls.getName());
  }

  /**
   * Writes messages of one owner into the Eclipse log, prefixed with the owner's class name.
   */
  public static final class Logger {
    private final String name;

    private Logger(String name) {
      this.name = name;
    }

    public void error(String message) {
      log(IStatus.ERROR, message, null);
    }

    public void error(String message, Throwable t) {
      log(IStatus.ERROR, message, t);
    }

    public void error(Throwable t) {
      log(IStatus.ERROR, t.getMessage(), t);
    }

    public void warn(String message) {
      log(IStatus.WARNING, message, null);
    }

    public void warn(String message, Throwable t) {
      log(IStatus.WARNING, message, t);
    }

    public void info(String message) {
      log(IStatus.INFO, message, null);
    }

    private void log(int severity, String message, Throwable t) {
      ILog log = Platform.getLog(Log.class);
      handle(new Status(severity, log.getBundle().getSymbolicName(), name + ": " + message, t),
          ModalContext.isModalContextThread(Thread.currentThread()));
    }
  }

  /**
   * Hands the status to the workbench's status handling, which logs it and may show it. The status of an operation
   * that a modal dialog runs is handed on once no such operation runs: a dialog shown before would close with it.
   */
  private static void handle(IStatus status, boolean later) {
    if (later && PlatformUI.isWorkbenchRunning()) {
      Display display = PlatformUI.getWorkbench().getDisplay();
      display.asyncExec(() -> display.timerExec(100, () -> handle(status, ModalContext.getModalLevel() > 0)));
    } else {
      StatusManager.getManager().handle(status, StatusManager.LOG);
    }
  }
}
