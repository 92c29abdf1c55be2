/*
 * Watches the global layout passes of an activity's decor view and tells a listener when the
 * keyboard opens or closes. setListener and start return the helper so the calls can chain, and
 * nothing is reported until start is called.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells a listener when the soft keyboard opens or closes over an activity, and how tall it is. */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean open, int height);
    }

    private final Activity activity;
    private KeyboardListener listener;
    private boolean open;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public KeyboardHelper setListener(KeyboardListener listener) {
        this.listener = listener;
        return this;
    }

    public KeyboardHelper start() {
        View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // Everything below the visible frame counts as keyboard: with a root 2000 px tall and
            // a visible bottom at 1200, the height is 800, and 800 is more than the 400 threshold
            // on the next line, so it counts as open.
            int height = root.getHeight() - visible.bottom;
            boolean nowOpen = height > root.getHeight() / 5;
            if (nowOpen != open && listener != null) {
                open = nowOpen;
                listener.onKeyboardVisibilityChanged(open, nowOpen ? height : 0);
            }
        });
        return this;
    }
}
