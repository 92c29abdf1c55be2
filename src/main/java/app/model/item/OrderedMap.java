/*
 * Key to node map that remembers insertion order. A list holds the keys in order and a HashMap
 * holds the values, and every mutating method updates both so they stay in step. A missing key
 * reads as NullValue.INSTANCE, and toString delegates to MapFormatter.
 */
package app.model.item;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import value.AppInfoValue;
import value.BaseNode;
import value.NullValue;

/**
 * 有顺序的值对
 */
public class OrderedMap extends BaseNode {
    private HashMap<String, Node> values = new HashMap<>();
    /**
     * The key order used when iterating. containsKey searches this list linearly.
     */
    private ArrayList<String> keys = new ArrayList<>();

    /**
     * Wraps every value in AppInfoValue. The key order follows the source map's own iteration
     * order.
     */
    public static <T> Node fromMap(Map<String, T> map) {
        OrderedMap o = new OrderedMap();
        for (String k : map.keySet()) {
            o.put(k, new AppInfoValue(map.get(k)));
        }
        return o;
    }

    @Override
    public OrderedMap clone() {
        OrderedMap map = new OrderedMap();
        // Keys are copied first, so the put calls below add no key twice and keep the original
        // order. Each value is cloned.
        map.keys.addAll(keys);
        for (String key : values.keySet()) {
            map.put(key, values.get(key).clone());
        }
        return map;
    }

    public boolean containsKey(String key) {
        return keys.contains(key);
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public HashMap<String, Node> getValues() {
        return values;
    }

    public HashMap<String, Node> getMap() {
        return values;
    }

    public Node get(String key) {
        // A missing key returns NullValue.INSTANCE instead of null.
        return values.containsKey(key) ? values.get(key) : NullValue.INSTANCE;
    }

    public void remove(String key) {
        if (containsKey(key)) {
            keys.remove(key);
            values.remove(key);
        }
    }

    /**
     * Keeps the renamed key at the same position in the order. An unknown key leaves the map
     * unchanged.
     */
    public void rename(String key, String newKey) {
        if (keys.contains(key)) {
            int index = keys.indexOf(key);
            keys.remove(index);
            keys.add(index, newKey);
            Node o = values.remove(key);
            values.put(newKey, o);
        }
    }

    public void put(String key, Node value) {
        // Updating a key that already exists keeps its original position.
        if (!keys.contains(key)) {
            keys.add(key);
        }
        values.put(key, value);
    }

    /**
     * New keys are appended in the source map's iteration order before the values are copied.
     */
    public void putAll(HashMap<String, ? extends Node> map) {
        for (String key : map.keySet()) {
            if (!keys.contains(key)) {
                keys.add(key);
            }
        }
        values.putAll(map);
    }

    // 同时创建多个同一个引用的参数
    public void putAllSame(Node v, String ...keys) {
        // Every key receives the very same node instance, so a change made through one key shows
        // under all of them.
        for (String key : keys) {
            put(key, v);
        }
    }

    public int size() {
        return values.size();
    }

    @NonNull
    @Override
    public String toString() {
        return format.MapFormatter.format(this);
    }
}
