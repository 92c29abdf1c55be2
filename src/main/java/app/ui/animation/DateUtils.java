/*
 * Formats a millisecond timestamp with the given formatter's pattern and time zone.
 */
package app.ui.animation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatDate(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }
}
