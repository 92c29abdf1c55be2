package accessibility.script;

import android.content.Context;

import app.drasarix.ArrayFunctions;
import app.drasarix.MathFunctions;
import app.drasarix.ModuleFunctions;
import app.drasarix.ReflectFunctions;
import app.drasarix.StringFunctions;
import app.drasarix.SystemFunctions;
import app.drasarix.TableFunctions;
import app.drasarix.TemplateFunctions;
import app.console.LogConsole;
import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.ScriptContext;
import registry.FunctionRegistry;
import value.StringValue;
import values.VoidValue;

/** Registers the language's own function modules and the console's print. */
public class ScriptFunctions {

    public static void registerAll(Context context, FunctionRegistry registry) {
        SystemFunctions.registerFunctions(registry);
        MathFunctions.registerFunctions(registry);
        ModuleFunctions.registerFunctions(registry);
        StringFunctions.registerFunctions(registry);
        TableFunctions.registerFunctions(registry);
        ArrayFunctions.registerFunctions(registry);
        ReflectFunctions.registerFunctions(registry);
        TemplateFunctions.registerFunctions(registry);

        // print(values…): a line in the script's console, the values split by spaces.
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) {
                StringBuilder text = new StringBuilder();
                for (Node arg : args)
                    text.append(text.length() > 0 ? " " : "").append(arg instanceof StringValue ? ((StringValue) arg).getText() : String.valueOf(arg));
                LogConsole.getConsole(context).info(text.toString());
                return VoidValue.INSTANCE;
            }
        }, "print", "调试输出");
    }
}
