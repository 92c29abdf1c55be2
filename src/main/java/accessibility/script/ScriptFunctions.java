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
import registry.FunctionRegistry;

/** Registers the language's own function modules. */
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
    }
}
