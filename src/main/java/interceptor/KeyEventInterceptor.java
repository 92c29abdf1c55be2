package interceptor;

import android.view.KeyEvent;

/** Decides whether the accessibility service consumes a key event; it lets every key through. */
public class KeyEventInterceptor {
    public boolean intercept(KeyEvent event) {
        return false;
    }
}
