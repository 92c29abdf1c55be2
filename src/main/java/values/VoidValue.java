package values;

import value.BaseNode;

/** What a call that gives nothing returns; a script cannot read it. */
public class VoidValue extends BaseNode {
    public static final VoidValue INSTANCE = new VoidValue();

    private VoidValue() {
    }

    @Override
    public String toString() {
        return "void";
    }
}
