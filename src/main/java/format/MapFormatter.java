/*
 * Builds the text form of an OrderedMap by walking its keys in order. It quotes each key and any
 * StringValue with escapes, and leaves every other value to its own toString.
 */
package format;

import app.model.item.Node;
import app.model.item.OrderedMap;
import value.StringValue;

/** Prints tables and their values as the script's literals, which JSON also reads. */
public class MapFormatter {

    public static String format(OrderedMap map) {
        StringBuilder sb = new StringBuilder("{");
        for (String key : map.getKeys()) {
            // The builder holds only "{" before the first entry, so a length above 1 means a
            // separator is needed; e.g. {"a": 1, "b": 2}.
            sb.append(sb.length() > 1 ? ", " : "").append(quote(key)).append(": ").append(formatValue(map.get(key)));
        }
        return sb.append("}").toString();
    }

    public static String formatValue(Node value) {
        return value instanceof StringValue ? quote(((StringValue) value).getValue()) : String.valueOf(value);
    }

    private static String quote(String text) {
        // Backslashes are escaped first, so the backslashes added for quotes and newlines are not
        // doubled.
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
