/*
 * Builds an instance of a class through whichever declared constructor fits the given arguments
 * and holds it until get() casts it to the caller's type. Calling get() before newInstance returns
 * null.
 */
package com.calvevan.codeutils.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/** Creates objects by reflection: reflect(cls).newInstance(args).get(). */
public class ReflectUtils {
    private final Class<?> type;
    private Object object;

    private ReflectUtils(Class<?> type) {
        this.type = type;
    }

    public static ReflectUtils reflect(Class<?> type) {
        return new ReflectUtils(type);
    }

    /** Calls the first constructor whose parameters take the arguments. */
    public ReflectUtils newInstance(Object... args) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            // Matching checks the count first, then each argument's type; when several
            // constructors fit, which one runs depends on the order getDeclaredConstructors
            // returns them in.
            if (params.length == args.length && accepts(params, args)) {
                try {
                    constructor.setAccessible(true);
                    object = constructor.newInstance(args);
                    return this;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + type.getName() + " takes " + args.length + " arguments");
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        for (int i = 0; i < params.length; i++) {
            // A primitive parameter takes its boxed type, the class of a primitive array's element.
            Class<?> param = params[i].isPrimitive() ? Array.get(Array.newInstance(params[i], 1), 0).getClass() : params[i];
            // A null argument is accepted for any parameter.
            if (args[i] != null && !param.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
