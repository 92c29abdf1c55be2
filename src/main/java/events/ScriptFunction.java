package events;

import app.model.item.FunctionNode;

/** A sub of a script that an event calls back. */
public class ScriptFunction {
    public final FunctionNode function;

    public ScriptFunction(FunctionNode function) {
        this.function = function;
    }
}
