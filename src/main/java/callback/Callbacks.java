package callback;

/** A step handed to a dialog, called with the dialog when the user asks for it. */
public class Callbacks<T> {
    public interface Callback<T> {
        void call(T value);
    }

    private final Callback<T> callback;

    private Callbacks(Callback<T> callback) {
        this.callback = callback;
    }

    public static <T> Callbacks<T> of(Callback<T> callback) {
        return new Callbacks<>(callback);
    }

    public void call(T value) {
        callback.call(value);
    }
}
