package dispatcher;

import android.view.KeyEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the key events that the accessibility service receives to the listeners added here. */
public class KeyDispatcher {
    public interface KeyListener {
        void onKey(int keyCode, KeyEvent event);
    }

    private final List<KeyListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(KeyListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(int keyCode, KeyEvent event) {
        for (KeyListener listener : listeners)
            listener.onKey(keyCode, event);
    }
}
