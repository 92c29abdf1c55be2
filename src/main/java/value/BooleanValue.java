package value;

import script.Keyword;

/** True or false; there is one instance of each, so values compare by identity. */
public class BooleanValue extends BaseNode {
    public static final BooleanValue TRUE = new BooleanValue(true);
    public static final BooleanValue FALSE = new BooleanValue(false);

    private final boolean value;

    private BooleanValue(boolean value) {
        this.value = value;
    }

    public static BooleanValue of(boolean value) {
        return value ? TRUE : FALSE;
    }

    /** The keyword text of true or false. */
    public static BooleanValue parse(String text) {
        return of(Keyword.get(1).equals(text));
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Keyword.get(value ? 1 : 2);
    }
}
