package events;

import app.model.item.ScriptContext;

/** Posted on EventBus when a script has started. */
public class ScriptRuntimeHolder {
    public final ScriptContext context;

    public ScriptRuntimeHolder(ScriptContext context) {
        this.context = context;
    }
}
