package de.vw.exam.client.utilities.util.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatting of dates for display.
 */
public final class DateTimeTools {

  private DateTimeTools() {
  }

  /**
   * @param date a date, or null
   * @return the date as "yyyy-MM-dd HH:mm:ss" in the local time zone; "" for null
   */
  public static String getFormattedDateTime(Date date) {
    return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
  }
}
