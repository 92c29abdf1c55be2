package app.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/** The window type of views shown over other apps. */
public class OverlayUtils {

    @SuppressWarnings("deprecation")
    public static int getOverlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static int getWindowType() {
        return getOverlayType();
    }

    /** A dialog of an activity stays in its window; one of another context floats over other apps. */
    public static int getDialogWindowType(Context context) {
        return context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION : getOverlayType();
    }
}
