/*
 * Converts between Java objects and script nodes and looks up members by reflection. wrap and
 * unwrap map strings, numbers, booleans, null and other objects in each direction. invokeMethod
 * and getField find a member on a wrapped object's class, caching the lookup in static maps shared
 * by all instances. invokeMethod only returns a ReflectCall, which does the actual call when
 * evaluated.
 */
package app.model.item;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import value.AppInfoValue;
import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

public class Reflector {
    /**
     * Keyed by methodKey, so, for example, String's length() with no arguments is stored as
     * "java.lang.String->length(0)".
     */
    private static HashMap<String, Method> methodCache = new HashMap<>();
    /**
     * Keyed by fieldKey in the form class name, "->", field name.
     */
    private static HashMap<String, Field> fieldCache = new HashMap<>();
    private String fieldKey(Class cls, String field) {
        return cls.getName() + "->" + field;
    }
    private String methodKey(Class cls, String method, int paramCount) {
        return cls.getName() + "->" + method + "(" + paramCount + ")";
    }

    public static Node[] wrapAll(Object... objs) {
        Node[] values = new Node[objs.length];
        for (int i = 0; i < objs.length; i++) {
            values[i] = wrap(objs[i]);
        }
        return values;
    }

    /**
     * The String check comes before the null check, and null maps to NullValue.INSTANCE. Integer
     * and Long become NumberParam and Float and Double become DecimalValue, each through their
     * decimal text. Other types, including Short and Byte, are kept as AppInfoValue.
     */
    public static Node wrap(Object obj) {
        if (obj instanceof String) {
            return new StringValue(obj.toString());
        } else if (obj == null) {
            return NullValue.INSTANCE;
        } else if (obj instanceof Integer || obj instanceof  Long) {
            return new NumberParam(String.valueOf(obj));
        } else if (obj instanceof Float || obj  instanceof Double) {
            return new DecimalValue(String.valueOf(obj));
        } else if (obj instanceof Boolean) {
            return BooleanValue.of((Boolean) obj);
        } else {
            return new AppInfoValue(obj);
        }
    }

    /**
     * cls only steers number conversion. A NumberParam or DecimalValue is converted to long, int,
     * double or float to match it, and an unmatched or null cls gives a long for whole numbers and
     * the raw value for decimals. An OrderedMap yields its live HashMap, and any unknown node is
     * returned unchanged.
     */
    public static Object unwrap(Node value, Class<?> cls) {

        if (value instanceof StringValue) {
            return ((StringValue) value).getValue();
        } else if (value == null || value instanceof NullValue) {
            return null;
        } else if (value instanceof OrderedMap) {
            return ((OrderedMap) value).getValues();
        } else if (value instanceof NumberParam) {
            if (cls != null) {
                if (cls == long.class || cls == Long.class) {
                    return ((NumberParam) value).getValue().longValue();
                } else if (cls == int.class || cls == Integer.class) {
                    return ((NumberParam) value).getValue().intValue();
                } else if (cls == double.class || cls == Double.class) {
                    return ((NumberParam) value).getValue().doubleValue();
                } else if(cls == float.class || cls == Float.class) {
                    return ((NumberParam) value).getValue().floatValue();
                }
            }
            return  ((NumberParam) value).getValue().longValue();
        } else if (value instanceof BooleanValue) {
            return  ((BooleanValue) value).getValue();
        } else if (value instanceof ArrayValue) {
            return ((ArrayValue) value).getValue();
        }  else if (value instanceof AppInfoValue) {
            return ((AppInfoValue) value).getValue();
        } else if (value instanceof DecimalValue) {
            if (cls != null) {
                if (cls == long.class || cls == Long.class) {
                    // The cast drops the fraction, so 2.9 becomes 2.
                    return (long) ((DecimalValue) value).getValue();
                } else if (cls == int.class || cls == Integer.class) {
                    return (int) ((DecimalValue) value).getValue();
                } else if (cls == double.class || cls == Double.class) {
                    return ((DecimalValue) value).getValue();
                } else if(cls == float.class || cls == Float.class) {
                    return (float) ((DecimalValue) value).getValue();
                }
            }
            return ((DecimalValue) value).getValue();
        } else {
            return value;
        }
    }

    /**
     * A wrapped Class object is searched directly. Any other value uses the type its getType
     * reports.
     */
    public Node invokeMethod(AppInfoValue value, String method, List<Node> params) {
        int argTypesCount = params.size();
        Class cls;
        if (value.getValue() instanceof Class) {
            cls = (Class) value.getValue();
        } else {
            cls = value.getType();
        }

        Method methodInfo;
        String key = methodKey(cls, method, argTypesCount);
        if (methodCache.containsKey(key)) {
            methodInfo = methodCache.get(key);
        } else {
            // Only methods declared by the class itself are searched, not inherited ones. The
            // first method with a matching name and parameter count wins.
            Method[] methods = cls.getDeclaredMethods();
            List<Method> matchedMethods = new ArrayList<>();
            for (Method m : methods) {
                if (m.getName().equals(method) && m.getParameterTypes().length == argTypesCount) {
                    matchedMethods.add(m);
                }
            }
            // TODO: 处理重载的情况
            int size = matchedMethods.size();
            methodInfo = size > 0 ? matchedMethods.get(0) : null;
            // A failed lookup is cached as null too, so later calls with the same key throw at
            // once without scanning again.
            methodCache.put(key, methodInfo);
        }

        if (methodInfo == null) {
            throw new RuntimeException(value.getType() + "未找到方法" + method);
        }

        // The method is not called here. The returned ReflectCall invokes it on the wrapped object
        // when it is evaluated.
        return new ReflectCall(value.getValue(), methodInfo);
    }

    public Node getField(AppInfoValue value, String field) {
        Field fieldInfo;
        String key = fieldKey(value.getType(), field);
        if (fieldCache.containsKey(key)) {
            fieldInfo =  fieldCache.get(key);
        } else {
            try {
                // getField finds public fields, including inherited ones. A missing field is
                // rethrown as a RuntimeException and is not cached.
                fieldInfo =  value.getType().getField(field);
                fieldCache.put(key, fieldInfo);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        if (fieldInfo == null) {
            throw new RuntimeException(value.getType() + "未找到属性" + field);
        }

        try {
            // Reads the field from the wrapped object and converts the result with wrap.
            Object fieldValue = fieldInfo.get(value.getValue());
            return wrap(fieldValue);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
