/*
 * Adapts a reflected Method into a callable NativeFunction. evaluate unwraps each script argument
 * to the matching parameter type, invokes the method on the bound target, and wraps the result
 * back into a node.
 */
package app.model.item;

import java.lang.reflect.Method;

import errors.ScriptException2;

public class ReflectCall extends NativeFunction {
    private Object target;
    private Method method;
    public ReflectCall(Object obj, Method m) {
        target = obj;
        method = m;
    }

    @Override
    public Node evaluate(ScriptContext context, Node[] params) throws ScriptException2, Exception {
        int len = params.length;
        Object[] args = new Object[len];
        for (int i = 0; i < len; i++) {
            // Parameter types are indexed by argument position, so passing more arguments than the
            // method declares throws ArrayIndexOutOfBoundsException.
            args[i] = Reflector.unwrap(params[i], method.getParameterTypes()[i]);
        }
        // The bound target is the receiver. For a static method, invoke ignores it.
        Object o = method.invoke(target, args);
        return Reflector.wrap(o);
    }
}
