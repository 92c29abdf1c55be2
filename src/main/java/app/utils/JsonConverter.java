/*
 * Turns values parsed by fastjson into the program's Node tree: toJsonValue picks a node type from
 * the Java type of each value and recurses through convertJsonObject and convertJsonArray for
 * nested objects and arrays, so a whole document converts in one call from its root.
 */
package app.utils;

import java.math.BigDecimal;
import java.math.BigInteger;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.model.item.Node;
import app.model.item.OrderedMap;

import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

public class JsonConverter {
    public static Node toJsonValue(Object object) {
        Node result;
        // A null value fails every instanceof, so testing String first is harmless; whole numbers
        // become NumberParam, and floating or big numbers, BigInteger included, become
        // DecimalValue, each keeping the text from String.valueOf, so a BigDecimal 2.50 stays
        // "2.50".
        if (object instanceof String) {
            result = new StringValue(object.toString());
        } else if (object == null) {
            result = NullValue.INSTANCE;
        } else if (object instanceof Integer || object instanceof Long) {
            result = new NumberParam(String.valueOf(object));
        } else if (object instanceof Float || object instanceof Double || object instanceof BigDecimal || object instanceof BigInteger) {
            result = new DecimalValue(String.valueOf(object));
        } else if (object instanceof Boolean) {
            result = BooleanValue.of((Boolean) object);
        } else if (object instanceof JSONArray) {
            result = convertJsonArray((JSONArray) object);
        } else if (object instanceof JSONObject) {
            result = convertJsonObject((JSONObject) object);
        } else {
            throw new RuntimeException("JSON Parse Error ：unknow Type " + String.valueOf(object.getClass()));
        }
        return result;
    }

    public static OrderedMap convertJsonObject(JSONObject jsonObject) {
        OrderedMap hashMap = new OrderedMap();
        for (String key : jsonObject.keySet()) {
            hashMap.put(key, toJsonValue(jsonObject.get(key)));
        }
        return hashMap;
    }

    public static ArrayValue convertJsonArray(JSONArray jsonArray) {
        Node[] variableSets = new Node[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            variableSets[i] = toJsonValue(jsonArray.get(i));
        }
        return new ArrayValue(variableSets);
    }
}
