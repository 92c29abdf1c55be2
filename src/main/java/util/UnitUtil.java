/*
 * Converts size text to whole pixels with the app's display metrics.
 */
package util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.calvevan.codeutils.util.Utils;

/** Sizes of UI components: "10dp", "10sp", "10px", or a bare number, which counts as dp. */
public class UnitUtil {

    public static int toPixels(String size) {
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        String text = size.trim();
        int unit = TypedValue.COMPLEX_UNIT_DIP;
        if (text.endsWith("px")) {
            unit = TypedValue.COMPLEX_UNIT_PX;
        } else if (text.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
        }
        // Strips trailing lowercase letters, so any other suffix counts as dp: "10dp" at density 2
        // gives 20, while an uppercase unit reaches parseFloat and throws.
        String number = text.replaceAll("[a-z]+$", "");
        return Math.round(TypedValue.applyDimension(unit, Float.parseFloat(number), metrics));
    }

    public static float pxToDp(float px) {
        // The reverse of the dp case: 40 px at density 2 gives 20 dp.
        return px / Utils.getApp().getResources().getDisplayMetrics().density;
    }
}
