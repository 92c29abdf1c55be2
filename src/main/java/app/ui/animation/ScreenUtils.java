/*
 * Reports the real display size in pixels and the status bar height; the no-argument forms use the
 * application context, and getWidth/getHeight give the same values as
 * getScreenWidth/getScreenHeight.
 */
package app.ui.animation;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calvevan.codeutils.util.Utils;

/** The size of the whole screen, status bar included, in pixels. */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(Utils.getApp());
    }

    public static int getScreenHeight() {
        return getScreenHeight(Utils.getApp());
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }

    public static int getStatusBarHeight() {
        Resources resources = Utils.getApp().getResources();
        // The height is a framework dimension looked up by name; an id of 0 means it wasn't found,
        // and the method then returns 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
