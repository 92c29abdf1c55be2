/*
 * Chooses the WindowManager window type for overlays from the hosting context and the app's
 * overlay permission.
 */
package app.window;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.calvevan.codeutils.util.Utils;

import app.ui.animation.OverlayPermission;

public class OverlayUtils {

    public static int getDefaultWindowType() {
        // Without overlay permission this falls back to an ordinary application window; with it,
        // Android 8.0 and later get the application overlay type and older versions the system
        // alert type.
        if (!OverlayPermission.isGranted(Utils.getApp())) {
            return WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
    }

    public static int getWindowType(Context context) {
        // An accessibility service gets the accessibility overlay type on API 22 and later, and
        // the system error type below that.
        if (context instanceof AccessibilityService) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                return  WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            }else {
                return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
        }
        return getDefaultWindowType();

    }
}
