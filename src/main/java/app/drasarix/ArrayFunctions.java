/*
 * Registers two script functions that read from arrays of either kind a script can hold: a
 * script-level ArrayValue or a host Java array wrapped in an AppInfoValue. Both check their
 * arguments and then branch on which wrapper arrived. When a host value is not an array, they
 * raise a ScriptException2 naming the wrapped type.
 */
package app.drasarix;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.ScriptContext;
import registry.FunctionRegistry;
import errors.ScriptException2;
import value.AppInfoValue;
import value.ArrayValue;
import value.NumberParam;

import java.lang.reflect.Array;

public class ArrayFunctions {

    public static void registerFunctions(FunctionRegistry registry) {
        // 取数组成员
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                //第2个参数为num
                checkArgCount(args, 2);
                checkArgType(args[0], ArrayValue.class, AppInfoValue.class);
                checkArgType(args[1], NumberParam.class);
                // The script number is read as a long and narrowed to int, so a value beyond int
                // range wraps around before it is used as an index.
                int index = (int) toLong(args[1]);
                if (args[0] instanceof ArrayValue) {
                    return ((ArrayValue) args[0]).get(index);
                } else {
                    Object array = ((AppInfoValue) args[0]).getValue();
                    if (((AppInfoValue) args[0]).getValueType().isArray()) {
                        // Array.get boxes primitive elements, so an int[] {4, 5} with index 1
                        // gives a wrapped Integer 5. An index outside the array throws
                        // ArrayIndexOutOfBoundsException.
                        return new AppInfoValue(Array.get(array, index));
                    }
                    throw new ScriptException2(((AppInfoValue) args[0]).getValueType().getSimpleName() + " 不是数组！");
                }
            }
        }, "getArrayObj", "取数组成员");

        // 取数组长度
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgCount(args, 1);
                checkArgType(args[0], ArrayValue.class, AppInfoValue.class);
                if (args[0] instanceof ArrayValue) {
                    return new NumberParam(((ArrayValue) args[0]).size());
                } else {
                    Object array = ((AppInfoValue) args[0]).getValue();
                    if (((AppInfoValue) args[0]).getValueType().isArray()) {
                        // Array.getLength works for primitive and object arrays alike, e.g. 3 for
                        // a new byte[3].
                        return new NumberParam(Array.getLength(array));
                    }
                    throw new ScriptException2(((AppInfoValue) args[0]).getValueType().getSimpleName() + " 不是数组！");
                }
            }
        }, "getArrayLength", "取数组长度");
    }
}
