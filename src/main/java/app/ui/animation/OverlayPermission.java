/*
 * Checks and requests the permission to draw over other apps. Below Android M the permission comes
 * with install, so isGranted returns true; from M on it asks Settings.canDrawOverlays. The request
 * methods only open the settings screen and return no result, so callers must call isGranted again
 * afterwards.
 */
package app.ui.animation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The permission to draw windows over other apps. */
public class OverlayPermission {

    public static boolean isGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context) {
        return isGranted(context);
    }

    public static boolean canDrawOverlays(Context context) {
        return isGranted(context);
    }

    /** Opens the system screen where the user grants it. */
    public static void openSettings(Context context) {
        // The "package:" URI opens this app's own entry on the settings screen, and NEW_TASK lets
        // the call start from a context that is not an activity.
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void requestPermission(Context context) {
        openSettings(context);
    }

    public static void request(Context context) {
        openSettings(context);
    }
}
