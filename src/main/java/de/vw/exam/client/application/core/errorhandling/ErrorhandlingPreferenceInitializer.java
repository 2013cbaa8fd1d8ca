/*
 * Registers the defaults for the error-handling preferences: error popups on, warning and info
 * popups off, and each of the three plugin lists set to every installed bundle name. The names
 * come from the core plugin's bundle context. Each name is kept once, the list is sorted, and
 * ErrorhandlingPreferencePage.serialize joins it into one semicolon-separated string.
 */
package de.vw.exam.client.application.core.errorhandling;

import de.vw.exam.client.application.core.internal.CorePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;

/**
 * Class to set defaults for the error handling preferences.
 * 
 */
public class ErrorhandlingPreferenceInitializer extends AbstractPreferenceInitializer {

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
   * ()
   */
  @Override
  public void initializeDefaultPreferences() {
    // setDefault only fills the default layer of the store, so values the user saved on the
    // preference page still take precedence over these.
    IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
    store.setDefault(ErrorhandlingPreferenceConstants.SHOW_ERROR_AS_WINDOW, true);
    store.setDefault(ErrorhandlingPreferenceConstants.SHOW_WARNING_AS_WINDOW, false);
    store.setDefault(ErrorhandlingPreferenceConstants.SHOW_INFO_AS_WINDOW, false);
    
    Bundle[] bundles =
        CorePlugin.getDefault().getBundle().getBundleContext().getBundles();
    List<String> bundleNames = new ArrayList<String>();
    for (Bundle b : bundles) {
      // A symbolic name seen before is skipped, so each name appears only once in the stored list.
      if (bundleNames.contains(b.getSymbolicName())) {
        continue;
      }
      bundleNames.add(b.getSymbolicName());
    }
    // Sorting gives the same alphabetical order that the page's selection dialog builds from its
    // own bundle list.
    Collections.sort(bundleNames);
    // create default for plugin list
    // by selecting all
    String pluginString = ErrorhandlingPreferencePage.serialize(bundleNames.toArray(new String[0]));
    store.setDefault(ErrorhandlingPreferenceConstants.WARNING_PLUGIN_LIST, pluginString);
    store.setDefault(ErrorhandlingPreferenceConstants.INFO_PLUGIN_LIST, pluginString);

    // Serializing the same list again yields the same string as for warnings and info, so all
    // three categories default to every plugin.
    pluginString = ErrorhandlingPreferencePage.serialize(bundleNames.toArray(new String[0]));
    store.setDefault(ErrorhandlingPreferenceConstants.ERROR_PLUGIN_LIST, pluginString);
  }
}
