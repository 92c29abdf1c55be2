/*
 * Shows toasts with the application context, posting each one to the UI thread so any thread may
 * call; show, showMessage, showToast and showTip give short toasts, and showError a long one.
 */
package app.ui.animation;

import android.widget.Toast;

import com.calvevan.codeutils.util.ThreadUtils;
import com.calvevan.codeutils.util.Utils;

/** Shows a message as a toast, from any thread. */
public class ToastUtil {

    public static void show(String message) {
        showShort(message);
    }

    public static void showMessage(String message) {
        showShort(message);
    }

    public static void showToast(String message) {
        showShort(message);
    }

    public static void showTip(String message) {
        showShort(message);
    }

    public static void showError(String message) {
        showLong(message);
    }

    public static void showShort(String message) {
        // The lambda captures the message, and the toast is built only when the UI thread runs it.
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT).show());
    }

    public static void showLong(String message) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), message, Toast.LENGTH_LONG).show());
    }
}
