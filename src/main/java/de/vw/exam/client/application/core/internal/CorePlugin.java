package de.vw.exam.client.application.core.internal;

import de.vw.exam.client.rpc.api.notifications.ServerErrorNotifier;
import de.vw.exam.client.utilities.util.project.ProjectLifecycleNotifier;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the EXAM core application plug-in.
 */
public class CorePlugin extends AbstractUIPlugin {

  private static CorePlugin plugin;

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);
    plugin = this;
    ProjectLifecycleNotifier.register(new ModelConfigManager());
    ServerErrorNotifier.addServerErrorListener(new ServerMaintenanceInterceptor());
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    plugin = null;
    super.stop(context);
  }

  /**
   * @return the shared instance
   */
  public static CorePlugin getDefault() {
    return plugin;
  }

  /**
   * @return the shared instance, or null while the plug-in is not started
   */
  public static CorePlugin getDefaultOrNull() {
    return plugin;
  }

  /**
   * @return the bundle's symbolic name, the plug-in id
   */
  public String getSymbolicName() {
    return getBundle().getSymbolicName();
  }
}
