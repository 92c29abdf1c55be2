package loopers;

import value.AppInfoValue;

/** The repeating jobs of a script, as the variable "loopers"; released when the script ends. */
public class LooperModule extends AppInfoValue<LooperModule> {

    public LooperModule() {
        super(null);
        setValue(this);
    }

    /** No Java part starts a loop for a script yet, so there is nothing to stop. */
    public void release() {
    }
}
