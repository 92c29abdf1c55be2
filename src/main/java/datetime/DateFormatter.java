/*
 * Turns a millisecond timestamp into date and time text to the minute, in the device's default
 * locale and time zone.
 */
package datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times of community posts, given in milliseconds. */
public class DateFormatter {

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String formatTime(long time) {
        return format(time);
    }
}
