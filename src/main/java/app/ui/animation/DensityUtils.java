/*
 * Sets the xdpi of display metrics so that xdpi / 72 is the number of pixels per design unit, then
 * converts between design units and pixels with that ratio. Each adapt method writes xdpi into the
 * given resources' metrics and, through setXdpi, into the application's metrics. dpToPx and pxToDp
 * read the application's metrics, so their results follow whichever adapt call ran last.
 */
package app.ui.animation;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.calvevan.codeutils.util.Utils;

/**
 * 让屏幕适配为固定值
 */
public final class DensityUtils {

    private static DisplayMetrics cachedMetrics;

    public static Resources adaptHeight(Resources resources, int designHeight) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // With heightPixels 1920 and designHeight 640, xdpi becomes 1920 * 72 / 640 = 216, so
        // dpToPx(10) later gives 10 * 216 / 72 = 30 pixels.
        metrics.xdpi = metrics.heightPixels * 72f / designHeight;
        setXdpi(metrics.xdpi);
        return resources;
    }

    public static Resources adaptWidth(Resources resources, int designWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.xdpi = metrics.widthPixels * 72f / designWidth;
        setXdpi(metrics.xdpi);
        return resources;
    }

    public static Resources adaptDensity(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.xdpi = metrics.density * 72f;
        setXdpi(metrics.xdpi);
        return resources;
    }

    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        double res = dp * metrics.xdpi / 72f;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so 2.6
        // becomes 3.
        return (int) (res + 0.5);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int pxToDp(float px) {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        double res = px * 72f / metrics.xdpi;
        return (int) (res + 0.5);

    }

    private static void setXdpi(float xdpi) {
        // The application's metrics object is looked up once and then reused for every later call.
        if (null == cachedMetrics) {
            cachedMetrics = Utils.getApp().getResources().getDisplayMetrics();
        }
        cachedMetrics.xdpi = xdpi;
    }
}
