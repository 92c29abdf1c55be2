package value;

/** Holds any Java object for a script. */
public class AppInfoValue<T> extends BaseNode {
    private T value;

    public AppInfoValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /** The class of the held object, whose methods and fields a script reaches. */
    @Override
    public Class<?> getType() {
        return value == null ? Object.class : value.getClass();
    }

    public Class<?> getValueClass() {
        return getType();
    }

    public Class<?> getValueType() {
        return getType();
    }

    public byte[] getBytes() {
        return (byte[]) value;
    }

    @Override
    public String toString() {
        return value == this ? super.toString() : String.valueOf(value);
    }
}
