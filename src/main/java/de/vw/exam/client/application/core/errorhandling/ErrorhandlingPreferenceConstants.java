package de.vw.exam.client.application.core.errorhandling;

/**
 * Utility-class containing constants for the Errorhandling-Preference-store.
 * 
 */
public class ErrorhandlingPreferenceConstants {

  /**
   * Instantiates a new errorhandling preference constants.
   */
  private ErrorhandlingPreferenceConstants() {
  }

  /** The show error as window. */
  public static final String SHOW_ERROR_AS_WINDOW = "ShowErrorAsWindow";
  
  /** The show warning as window. */
  public static final String SHOW_WARNING_AS_WINDOW = "ShowWarningAsWindow";
  
  /** The show info as window. */
  public static final String SHOW_INFO_AS_WINDOW = "ShowInfoAsWindow";

  /** The error plugin list. */
  public static final String ERROR_PLUGIN_LIST = "ShowErrorAsWindowPluginList";
  
  /** The warning plugin list. */
  public static final String WARNING_PLUGIN_LIST = "ShowWarningAsWindowPluginList";
  
  /** The info plugin list. */
  public static final String INFO_PLUGIN_LIST = "ShowInfoAsWindowPluginList";

}
