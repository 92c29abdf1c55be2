/*
 * Renders a template string through TemplateEngine, optionally with variables taken from an
 * OrderedMap whose values are turned into text. registerFunctions registers nothing.
 */
package app.drasarix;

import java.util.HashMap;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.model.item.ScriptContext;
import registry.FunctionRegistry;
import value.StringValue;
import util.TemplateEngine;

public class TemplateFunctions {

    public static void registerFunctions(FunctionRegistry registry) {

    }

    public static class TemplateRender extends NativeFunction {

        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            String template = ((StringValue) args[0]).getValue();

            TemplateEngine.Builder builder = new TemplateEngine.Builder();
            builder.getTemplate().setSource(template);

            // A second argument must be an OrderedMap. Each value is converted with toString, so a
            // nested table becomes whatever its own toString renders.
            if (args.length >= 2) {
                OrderedMap vars = (OrderedMap) args[1];
                HashMap<String, String> variables = new HashMap<String, String>();
                for (String key : vars.getKeys()) {
                    Node value = vars.get(key);
                    variables.put(key, value.toString());
                }
                builder.setVariables(variables);
            }

            TemplateEngine.Result result = builder.build();
            // The text of the built result's part is returned as a new StringValue.
            return new StringValue(result.getPart().getText());
        }
    }
}
