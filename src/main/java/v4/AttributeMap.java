package v4;

import android.graphics.Color;
import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attributes of a UI component, by their Chinese names, in the order they were first set.
 * Values are text (or numbers kept as they came); booleans are 真/假, colours #RRGGBB.
 */
public class AttributeMap {
    private static final int[] GRAVITIES = {Gravity.START | Gravity.CENTER_VERTICAL, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            Gravity.END | Gravity.CENTER_VERTICAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.CENTER};

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** 3 for a script run by an event, 5 for a resource file such as an image, 0 for the others. */
    public static int getAttributeType(String key) {
        switch (key) {
            case "被点击":
            case "被长按":
                return 3;
            case "图片":
            case "背景图片":
                return 5;
            default:
                return 0;
        }
    }

    public AttributeMap put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public AttributeMap set(String key, String value) {
        return put(key, value);
    }

    public AttributeMap putAll(AttributeMap other) {
        values.putAll(other.values);
        return this;
    }

    /** Takes the other map's values over this one's. */
    public AttributeMap merge(AttributeMap other) {
        return putAll(other);
    }

    public AttributeMap mergeFrom(AttributeMap other) {
        return putAll(other);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public boolean containsKey(String key) {
        return has(key);
    }

    public List<String> keys() {
        return new ArrayList<>(values.keySet());
    }

    public List<String> getKeys() {
        return keys();
    }

    /** The value as text, "" when it is not set. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public int getInt(String key) {
        return (int) getFloat(key);
    }

    public float getFloat(String key) {
        return Float.parseFloat(getString(key));
    }

    public boolean getBoolean(String key) {
        return getString(key).equals("真");
    }

    public int getColor(String key) {
        return Color.parseColor(getString(key));
    }

    /** 0 start, 1 top, 2 end, 3 bottom, 4 centre; any other number is a Gravity value itself. */
    public int getGravity(String key) {
        int gravity = getInt(key);
        return gravity >= 0 && gravity < GRAVITIES.length ? GRAVITIES[gravity] : gravity;
    }

    /** The component as a layout file writes it: its attributes and its type under "node". */
    public JSONObject toJson(String typeName) {
        JSONObject json = new JSONObject(true);
        json.put("node", typeName);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            json.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return json;
    }

    /** The attributes as XML attributes: key="value", each after a space. */
    public void writeTo(StringBuilder xml) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            xml.append(' ').append(entry.getKey()).append("=\"").append(escapeXml(String.valueOf(entry.getValue()))).append('"');
        }
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
