/*
 * Registers script functions for Java reflection: new builds instances, loadClass returns a
 * wrapped Class, and loadDex adds an external package to the context's class loader. Class lookups
 * go through lookupClass, which maps primitive and String names directly and caches each found
 * class in static maps shared by all contexts. A class returned by loadClass can be passed back to
 * new as its first argument, which skips the name lookup.
 */
package app.drasarix;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.Reflector;
import app.model.item.ScriptContext;
import registry.FunctionRegistry;
import errors.ScriptException2;
import loader.ClassLoaderWrapper;
import value.AppInfoValue;
import value.BooleanValue;
import value.StringValue;

public class ReflectFunctions {

    /**
     * Keyed by name alone, so once a name is cached, later lookups return that class whichever
     * loader is passed.
     */
    private static Map<String, Class<?>> classCache = new HashMap<>();
    /**
     * Holds the public constructors of each class resolved through lookupClass, under the same
     * name key.
     */
    private static Map<String, Constructor[]> constructorCache = new HashMap<>();
    /**
     * Keyed by methodKey, so overloads with the same name and argument count share one entry.
     */
    private static HashMap<String, Method> methodCache = new HashMap<>();
    private static HashMap<String, Field> fieldCache = new HashMap<>();


    public static Class loadClass(ClassLoaderWrapper classLoader, String fullName) throws ClassNotFoundException {
        return lookupClass(classLoader, fullName);
    }

    /**
     * Gives keys such as "java.lang.String->length".
     */
    private static String memberKey(Class<?> clazz, String name) {
        return clazz.getName() + "->" + name;
    }

    /**
     * Gives keys such as "java.lang.String->indexOf(1)", which tell overloads apart only by
     * argument count.
     */
    private static String methodKey(Class<?> clazz, String name, int argsSize) {
        return clazz.getName() + "->" + name + "(" + argsSize + ")";
    }

    /**
     * Searches only the class's declared methods, not inherited ones, for a name and argument
     * count, and skips varargs methods. The loop does not stop at a match, so the last match in
     * getDeclaredMethods order is cached and returned; the platform leaves that order unspecified.
     * A miss throws RuntimeException.
     */
    private static Method findMethod(Class<?> clazz, String name, Object[] args) {

        String key = methodKey(clazz, name, args.length);

        Method method = null;
        if (methodCache.containsKey(key)) {
            method = methodCache.get(key);
        } else {
            // 匹配方法
            for (Method m : clazz.getDeclaredMethods()) {
                // The do-while(false) lets each break skip straight to the next candidate method.
                do {
                    if (m.getName().equals(name) == false)
                        break;
                    // 找参数个数
                    if (m.getParameterTypes().length != args.length)
                        break;
                    // 没实现
                    if (m.isVarArgs()) // 可变参数
                        break;

                    if (m.isAccessible())
                        m.setAccessible(true);
                    methodCache.put(key, m);
                    method = m;
                } while (false);
            }
        }

        if (method != null) {
            return method;
        }

        // 没找到
        throw new RuntimeException(clazz + "未找到方法" + name);
    }

    public static void registerFunctions(FunctionRegistry registry) {
        // 创建
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                Class<?> clazz = null;
                // A string names the class to load. Any other first argument must be an
                // AppInfoValue holding a Class, such as loadClass returns.
                if (args[0] instanceof StringValue) {
                    //传String需先load
                    clazz = loadClass(context.getClassLoader(), getStringArg(0));
                } else {//传ClassValue直接用
                    clazz = (Class<?>) ((AppInfoValue) args[0]).getValue();
                }

                if (args.length > 1) { // 有参数时

                    Constructor<?>[] constructors = clazz.getDeclaredConstructors();
                    if (constructors != null) {
                        // The constructor is chosen by parameter count alone, and the first match
                        // in declared order wins. StringBuilder, for one, has several
                        // one-parameter constructors, so which one runs depends on that order.
                        for (Constructor<?> c : constructors) {
                            //找参数个数对的构造方法
                            if (c.getParameterTypes() != null && c.getParameterTypes().length == (args.length - 1)) {
                                //匹配了, 赋值
                                Object[] constructorArgs = new Object[args.length - 1];
                                for (int i = 0; i < constructorArgs.length; i++) {
                                    // args[0] is the class, so parameter i takes args[i + 1],
                                    // converted by Reflector.unwrap to the declared parameter type
                                    // at that position.
                                    Object arg = Reflector.unwrap(args[i + 1], c.getParameterTypes()[i]);
                                    constructorArgs[i] = arg;
                                }
                                return new AppInfoValue<>(c.newInstance(constructorArgs));
                            }
                        }
                    }
                    throw new ScriptException2("找不到“" + clazz + "”的构造方法");
                }
                // 创建无参对象
                return new AppInfoValue<>(clazz.newInstance());
            }
        }, "new", "创建");

        // 加载类
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                String classStr = getStringArg(0);
                Class<?> clazz = loadClass(context.getClassLoader(), classStr);
                return new AppInfoValue<Class>(clazz);
            }
        }, "loadClass", "加载类");

        // 加载外部dex扩展包
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                String path = getStringArg(0);
                try {
                    ClassLoaderWrapper loaderWrapper = context.getClassLoader();
                    // An optional second string argument is passed on, or null when absent. An
                    // IOException reports FALSE, while other exceptions propagate.
                    loaderWrapper.loadDex(path, args.length == 2 ? getStringArg(1) : null);
                } catch (IOException e) {
                    return BooleanValue.FALSE;
                }
                return BooleanValue.TRUE;
            }
        }, "loadDex", "加载Dex");
    }

    private static Class lookupClass(ClassLoaderWrapper classLoader, String fullName) throws ClassNotFoundException {
        Class<?> clazz = null;
        // 从缓存取
        if (classCache.containsKey(fullName)) {
            clazz = classCache.get(fullName);
        } else {
            // 本次类加载
            if (fullName.equals("byte")) {
                clazz = byte.class;
            } else if (fullName.equals("int")) {
                clazz = int.class;
            } else if (fullName.equals("short")) {
                clazz = short.class;
            } else if (fullName.equals("double")) {
                clazz = double.class;
            } else if (fullName.equals("float")) {
                clazz = float.class;
            } else if (fullName.equals("long")) {
                clazz = long.class;
            } else if (fullName.equals("char")) {
                clazz = char.class;
            } else if (fullName.equals("boolean")) {
                clazz = boolean.class;
            } else if (fullName.equals("String")) {
                clazz = String.class;
            } else {
                // A ClassNotFoundException leaves before the caches are updated, so a failed name
                // is never cached and is retried on the next call.
                clazz = classLoader.loadClass(fullName);
            }


            // 更新缓存
            classCache.put(fullName, clazz);
            constructorCache.put(fullName, clazz.getConstructors());
        }
        return clazz;
    }
}
