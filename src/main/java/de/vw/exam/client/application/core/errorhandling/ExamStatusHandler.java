package de.vw.exam.client.application.core.errorhandling;

import de.vw.exam.client.application.core.internal.CorePlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.statushandlers.AbstractStatusHandler;
import org.eclipse.ui.statushandlers.StatusAdapter;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.ui.statushandlers.WorkbenchErrorHandler;

/**
 * Extension of the {@link AbstractStatusHandler} of Eclipse.<br/>
 * If showing statuses of the given severity as window is enabled in the
 * preferences and the plugin of the status is selected there, the style
 * {@link StatusManager#SHOW} is added.<br/>
 * The status is then handled by a {@link WorkbenchErrorHandler}.
 * 
 */
public class ExamStatusHandler extends AbstractStatusHandler {

  /** The workbench error handler. */
  private static WorkbenchErrorHandler workbenchErrorHandler = new WorkbenchErrorHandler();

  /**
   * Handles <code>statusAdapter</code> by interpreting its status and
   * delegating to the workbench error handler.
   * 
   * @param statusAdapter
   *          statusAdapter, giving access to the general status and additionals
   *          like plugin id and priority
   * @param style
   *          The style to be applied by the handler, e.g.
   *          {@link StatusManager#SHOW}.
   */
  @Override
  public void handle(final StatusAdapter statusAdapter, final int style) {
    // Starts from the caller's style, so SHOW can only be added, never removed.
    int newStyle = style;
    int severity = statusAdapter.getStatus().getSeverity();
    // An empty result means popups are off for this severity, or the preference store is
    // unavailable.
    String selectedPlugins = getSelectedPlugins(severity);
    // The empty check comes first, so an empty list never matches a plugin.
    if (selectedPlugins.length() > 0
        && isPluginContainedInPreferences(selectedPlugins, statusAdapter.getStatus()
            .getPlugin())) {
      // OR keeps the caller's other style flags, e.g. LOG.
      newStyle = newStyle | StatusManager.SHOW;
    }

    // All statuses go to one shared handler instance.
    workbenchErrorHandler.handle(statusAdapter, newStyle);

  }

  private static String getSelectedPlugins(final int severity) {
    // default:
    String selectedPlugins = "";
    // Returns null while the core plugin is not active. Statuses from that time are passed on
    // without forcing SHOW.
    AbstractUIPlugin plugin = CorePlugin.getDefaultOrNull();
    if (plugin == null) {
      return selectedPlugins;
    }
    IPreferenceStore store = plugin.getPreferenceStore();
    switch (severity) {
    case IStatus.INFO:
      if (store.getBoolean(ErrorhandlingPreferenceConstants.SHOW_INFO_AS_WINDOW)) {
        selectedPlugins = store.getString(ErrorhandlingPreferenceConstants.INFO_PLUGIN_LIST);
      }
      break;
    case IStatus.WARNING:
      if (store.getBoolean(ErrorhandlingPreferenceConstants.SHOW_WARNING_AS_WINDOW)) {
        selectedPlugins = store.getString(ErrorhandlingPreferenceConstants.WARNING_PLUGIN_LIST);
      }
      break;
    case IStatus.ERROR:
      if (store.getBoolean(ErrorhandlingPreferenceConstants.SHOW_ERROR_AS_WINDOW)) {
        selectedPlugins = store.getString(ErrorhandlingPreferenceConstants.ERROR_PLUGIN_LIST);
      }
      break;

    // OK and CANCEL statuses never get SHOW added.
    default:
      break;
    }

    return selectedPlugins;
  }

  private static boolean isPluginContainedInPreferences(final String selectedPlugins,
      final String plugin) {
    String[] preferenceString = selectedPlugins.split(";");
    for (String s : preferenceString) {
      // The comparison ignores case. A null plugin id never matches, because
      // equalsIgnoreCase(null) is false.
      if (s.equalsIgnoreCase(plugin)) {
        return true;
      }
    }

    return false;
  }
}
