/*
 * Empty script value; its text comes from the keyword table, not a literal.
 */
package value;

import script.Keyword;

/** No value. */
public class NullValue extends BaseNode {
    public static final NullValue INSTANCE = new NullValue();

    public NullValue() {
    }

    @Override
    public String toString() {
        return Keyword.get(3);
    }
}
