/*
 * Registers three functions over OrderedMap key-value tables: the entry count, all keys as a
 * string array, and the value stored under one key.
 */
package app.drasarix;

import java.util.ArrayList;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.model.item.ScriptContext;
import registry.FunctionRegistry;
import errors.ScriptException2;
import value.AppInfoValue;
import value.ArrayValue;
import value.NumberParam;
import value.StringValue;

public class TableFunctions {
    public static void registerFunctions(FunctionRegistry registry) {
        //键值表操作
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                if (args[0] instanceof OrderedMap == false) {
                    // A non-table argument raises a ScriptException2 naming the wrapped host type.
                    throw new ScriptException2(((AppInfoValue) args[0]).getValueType().getSimpleName() + " 不是键值表！");
                }
                return new NumberParam(((OrderedMap) args[0]).size());
            }
        }, "getTableSize", "取键值表总数");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                if (args[0] instanceof OrderedMap == false) {
                    throw new ScriptException2(((AppInfoValue) args[0]).getValueType().getSimpleName() + " 不是键值表！");
                }

                OrderedMap map = (OrderedMap) args[0];
                // Keys are taken in the order getKeys returns them, and each is wrapped as a
                // StringValue at the same position.
                ArrayList<String> keys = map.getKeys();
                StringValue[] stringValues = new StringValue[map.size()];
                for (int i = 0; i < keys.size(); i++) {
                    stringValues[i] = StringValue.of(keys.get(i));
                }
                return ArrayValue.of(stringValues);
            }
        }, "getTableKeys", "取键值表所有键名");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                // No type check is made here. The first argument is cast to OrderedMap, the second
                // is read as the key string, and whatever get returns for that key is returned.
                return ((OrderedMap) args[0]).get(getStringArg(1));
            }
        }, "getTableItem", "取键值表项目");
    }
}
