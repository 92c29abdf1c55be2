/*
 * A script number held as a double, which can be changed in place.
 */
package value;

/** A number with a fraction. */
public class DecimalValue extends BaseNode {
    private double value;

    public DecimalValue(String text) {
        // Throws NumberFormatException for text that is not a number.
        this(Double.parseDouble(text));
    }

    public DecimalValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public DecimalValue clone() {
        return new DecimalValue(value);
    }

    @Override
    public String toString() {
        // Whole numbers keep their fraction, so 2 prints as "2.0".
        return String.valueOf(value);
    }
}
