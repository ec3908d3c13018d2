/*
 * Formats a session timestamp for display. The date part becomes the localized "today" string when
 * the timestamp falls on the current calendar day, and the short locale date otherwise. The short
 * time is always added, and both parts are combined through a format resource.
 */
package net.bridevex.ski.utilsv2;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.bridevex.ski.R;

public class DateUtils {

    private static final DateFormat sessionDateFormat = DateFormat
            .getDateInstance(DateFormat.SHORT);
    private static final DateFormat sessionTimeFormat = DateFormat
            .getTimeInstance(DateFormat.SHORT);

    public static String getSessionDate(final Context context, final Date date) {

        final Calendar today = GregorianCalendar.getInstance();
        final Calendar otherDate = GregorianCalendar.getInstance();
        otherDate.setTime(date);

        String dateString;
        // Both the year and the day of year must match. Comparing only the day of year would treat
        // the same date in a past year as today.
        if (today.get(Calendar.YEAR) == otherDate.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == otherDate.get(Calendar.DAY_OF_YEAR)) {
            dateString = context.getString(R.string.all_today);
        } else {
            dateString = sessionDateFormat.format(date);
        }

        final String timeString = sessionTimeFormat.format(date);

        return context.getResources().getString(R.string.session_date_time_placeholder, dateString,
                timeString);
    }
}
