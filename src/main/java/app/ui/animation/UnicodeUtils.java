package app.ui.animation;

import java.util.List;

public class UnicodeUtils {

    /** Writes every character as a \\uXXXX escape. */
    public static String encode(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /** Turns the \\uXXXX escapes in a text back into characters. */
    public static String decode(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    /** The text between the first start marker and the end marker after it, or null. */
    public static String substringBetween(String text, String start, String end) {
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        return to < 0 ? null : text.substring(from + start.length(), to);
    }

    /** The lines joined, one per line. */
    public static String join(List<String> lines) {
        return String.join("\n", lines);
    }
}
