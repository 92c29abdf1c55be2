package events;

import app.model.item.ScriptContext;

/** Posted on EventBus when a script has ended. */
public class ScriptContextHolder {
    public final ScriptContext context;

    public ScriptContextHolder(ScriptContext context) {
        this.context = context;
    }
}
