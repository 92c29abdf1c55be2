package ui;

import app.model.item.ScriptContext;
import runtime.WindowTracker;
import value.AppInfoValue;

/** The windows of a script, as the variable "ui"; they close when the script ends. */
public class UiBridge extends AppInfoValue<UiBridge> {
    private final ScriptContext context;

    public UiBridge(ScriptContext context) {
        super(null);
        setValue(this);
        this.context = context;
    }

    public void release() {
        WindowTracker.of(context).finishAll();
    }
}
