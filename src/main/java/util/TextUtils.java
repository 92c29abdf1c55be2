package util;

import java.util.ArrayList;
import java.util.List;

public class TextUtils {

    /** The text between the first start marker and the end marker after it, or "" when absent. */
    public static String getCenter(String text, String start, String end) {
        String[] all = getCenterArray(text, start, end);
        return all.length > 0 ? all[0] : "";
    }

    /** Every text that stands between a start marker and the next end marker. */
    public static String[] getCenterArray(String text, String start, String end) {
        List<String> found = new ArrayList<>();
        int from = text.indexOf(start);
        while (from >= 0) {
            int to = text.indexOf(end, from + start.length());
            if (to < 0) {
                break;
            }
            found.add(text.substring(from + start.length(), to));
            from = text.indexOf(start, to + end.length());
        }
        return found.toArray(new String[0]);
    }
}
