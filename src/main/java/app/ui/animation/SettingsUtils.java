/*
 * Tells whether the app may write system settings, with isGranted as the same check under another
 * name; below Android M, which has no such grant, the answer is always true.
 */
package app.ui.animation;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The permission to change system settings. */
public class SettingsUtils {

    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean isGranted(Context context) {
        return canWriteSettings(context);
    }
}
