package de.vw.exam.client.utilities.util.persistence;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * Keeps UI state (ints, int arrays) under keys in a section of dialog settings.
 */
public class DialogSettingsPersistenceContext {

  private final IDialogSettings settings;

  public DialogSettingsPersistenceContext(IDialogSettings settings) {
    this.settings = settings;
  }

  /**
   * @return the int stored under the key, or the default if there is none
   * @throws NumberFormatException if the stored value is not an int
   */
  public int getInt(String key, int defaultValue) {
    return settings.get(key) == null ? defaultValue : settings.getInt(key);
  }

  public void storeInt(String key, int value) {
    settings.put(key, value);
  }

  /**
   * @return the int array stored under the key, or null if there is none
   * @throws NumberFormatException if a stored value is not an int
   */
  public int[] getIntArray(String key) {
    String[] values = settings.getArray(key);
    return values == null ? null : Arrays.stream(values).mapToInt(Integer::parseInt).toArray();
  }

  public void storeIntArray(String key, int[] values) {
    settings.put(key, Arrays.stream(values).mapToObj(String::valueOf).toArray(String[]::new));
  }
}
