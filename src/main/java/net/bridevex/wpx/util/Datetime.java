package net.bridevex.wpx.util;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

/**
 * ISO 8601 times as the WPX elements hold them, written in UTC with milliseconds, e.g.
 * "2024-01-31T09:15:00.250Z".
 */
public final class Datetime
{
  /**
   * Accepts any ISO 8601 date-time, with or without a zone offset. Text that is no such time
   * or null, gives null.
   */
  public static Date fromISOString(String iso) {
    if (iso == null) return null;
    try {
      return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(iso.trim()).toDate();
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  public static String toISOString(Date date) {
    return ISODateTimeFormat.dateTime().print(new DateTime(date, DateTimeZone.UTC));
  }
}
