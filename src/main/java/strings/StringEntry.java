package strings;

/**
 * One string of a binary XML string pool, as an attribute's name, namespace or string value. Each
 * attribute gets its own entry, so changing {@link #value} changes that attribute only; the writer
 * builds a new pool from the values.
 */
public class StringEntry {
    public String value;

    public StringEntry(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
