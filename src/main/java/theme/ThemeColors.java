package theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.calvevan.codeutils.util.Utils;
import com.evlanor.yichujifa.pro.R;

import app.ui.animation.ConfigStore;

/**
 * The app's theme: the colour the user picked in the settings and the colours made from it. A
 * theme is named by its primary colour.
 */
public class ThemeColors {
    private static final String KEY = "appThemeColor";

    public static int colorPrimary;
    public static int primaryColor;
    public static int colorDark;
    public static int colorAccent;
    public static int textColor;

    static {
        setColors(store().getInt(KEY, ContextCompat.getColor(Utils.getApp(), R.color.colorPrimary)));
        colorAccent = ContextCompat.getColor(Utils.getApp(), R.color.colorAccent);
    }

    /** Posted when the user picks another theme colour. */
    public static class ThemeChangeEvent {
    }

    private static ConfigStore store() {
        return ConfigStore.getInstance(Utils.getApp().getPackageName() + "_preferences");
    }

    private static void setColors(int color) {
        colorPrimary = primaryColor = color;
        colorDark = textColor = darken(color);
    }

    /** Makes the colour the theme and keeps it for the next start. */
    public static void setCurrentColor(int color) {
        setColors(color);
        store().putInt(KEY, color);
    }

    public static int getCurrentTheme() {
        return colorPrimary;
    }

    public static int currentTheme() {
        return colorPrimary;
    }

    public static int getCurrent() {
        return colorPrimary;
    }

    public static int getThemeColor() {
        return colorPrimary;
    }

    public static int getPrimaryColor() {
        return colorPrimary;
    }

    /** The primary colour of a theme. */
    public static int getColor(int theme) {
        return theme;
    }

    public static int accentColor() {
        return colorAccent;
    }

    public static int accentBackgroundColor() {
        return ColorUtils.setAlphaComponent(colorAccent, 0x20);
    }

    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int getDarkColor(int color) {
        return darken(color);
    }

    /** The status bar under a bar of this colour. */
    public static int toStatusBarColor(int color) {
        return darken(color);
    }

    public static int statusBarColor(int color) {
        return darken(color);
    }

    public static int getStatusBarColor(int color) {
        return darken(color);
    }

    public static boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static boolean isDark(int color) {
        return !isLightColor(color);
    }

    /** Whether light (white) text and icons read well on the colour. */
    public static boolean isLight(int color) {
        return !isLightColor(color);
    }

    /** Colours the activity's status bar and action bar with the theme. */
    public static void apply(AppCompatActivity activity) {
        activity.getWindow().setStatusBarColor(toStatusBarColor(colorPrimary));
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorPrimary));
        }
    }

    public static void applyTheme(AppCompatActivity activity) {
        apply(activity);
    }
}
