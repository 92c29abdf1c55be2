package value;

import script.Keyword;

/** No value. */
public class NullValue extends BaseNode {
    public static final NullValue INSTANCE = new NullValue();

    private NullValue() {
    }

    @Override
    public String toString() {
        return Keyword.get(3);
    }
}
