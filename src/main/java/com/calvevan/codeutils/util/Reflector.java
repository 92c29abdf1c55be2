package com.calvevan.codeutils.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reaches fields and methods that a class does not expose: Reflector.on(object).field(name).call(name, args). */
public class Reflector {
    private final Object object;

    private Reflector(Object object) {
        this.object = object;
    }

    public static Reflector on(Object object) {
        return new Reflector(object);
    }

    /** The value of the named field, looked up in the object's class and its superclasses. */
    public Reflector field(String name) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return new Reflector(field.get(object));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + object.getClass());
    }

    /** Calls the named method that takes as many arguments as given. */
    public Reflector call(String name, Object... args) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    try {
                        method.setAccessible(true);
                        return new Reflector(method.invoke(object, args));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " in " + object.getClass());
    }

    public <T> T get() {
        @SuppressWarnings("unchecked") T value = (T) object;
        return value;
    }
}
