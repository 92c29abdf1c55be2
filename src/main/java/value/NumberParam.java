/*
 * Holds a script's whole number. Every long-taking path narrows the value to an Integer when it
 * fits and otherwise keeps a Long, while the int and Integer constructors store their argument as
 * given.
 */
package value;

/** A whole number. */
public class NumberParam extends BaseNode {
    public static final NumberParam DEFAULT = new NumberParam(0);

    private Number value;

    public NumberParam(String text) {
        // Text that is not a decimal long, or that overflows one, throws NumberFormatException.
        this(Long.parseLong(text));
    }

    public NumberParam(int value) {
        this.value = value;
    }

    public NumberParam(long value) {
        this.value = whole(value);
    }

    /** Held as an Integer where it fits, which the cards read, else as a Long. */
    private static Number whole(long value) {
        // For 5 the int cast round-trips and an Integer is kept; for 3000000000 the cast wraps,
        // the comparison fails, and the Long stays.
        if (value == (int) value) return (int) value;
        return value;
    }

    public NumberParam(Integer value) {
        this.value = value;
    }

    public static NumberParam of(int value) {
        return new NumberParam(value);
    }

    public static NumberParam of(long value) {
        return new NumberParam(value);
    }

    public Number getValue() {
        return value;
    }

    public Number getNumber() {
        return value;
    }

    public void setValue(long value) {
        this.value = whole(value);
    }

    @Override
    public NumberParam clone() {
        // The held Number reference is copied directly, so the copy keeps the same boxed type,
        // Integer or Long.
        NumberParam copy = new NumberParam(0);
        copy.value = value;
        return copy;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
