/*
 * Sums getX or getY up the parent chain from the view, stopping at the ancestor without adding its
 * own offset, so the result is measured from the ancestor's top-left corner.
 */
package geometry;

import android.view.View;

/** Where a view lies inside another view that holds it, in pixels. */
public class RectUtil {

    public static float getRelativeX(View view, View ancestor) {
        float x = 0;
        // If ancestor is not above the view, the walk runs to the root and gives the offset within
        // the whole hierarchy.
        for (View v = view; v != ancestor && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            x += v.getX();
        }
        return x;
    }

    public static float getRelativeY(View view, View ancestor) {
        float y = 0;
        for (View v = view; v != ancestor && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            y += v.getY();
        }
        return y;
    }
}
