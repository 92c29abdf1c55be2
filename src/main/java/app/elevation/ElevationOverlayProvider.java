package app.elevation;

import com.google.android.material.internal.ViewUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import app.ui.theme.ThemeColors;

import com.google.android.material.R;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Provides color overlays based on a given surface color and the elevation of the surface on top of
 * which the overlay is drawn.
 *
 * <p>
 * It keeps track of the elevation overlay color, the surface color on top of which the overlay will
 * be drawn, and the display density. All these values are given in the constructor.
 */
public class ElevationOverlayProvider {

    private final boolean overlayEnabled;
    @ColorInt
    private final int overlayColor;
    @ColorInt
    private final int surfaceColor;
    private final float displayDensity;

    private static final float ELEVATION_OFFSET = 2f;
    private static final float ELEVATION_SCALE = 4.5f;

    /**
     * Only RGB is compared: the alpha is forced to opaque first, so a translucent surface color
     * still counts as the surface.
     */
    private boolean isSurfaceColor(@ColorInt int color) {
        return ColorUtils.setAlphaComponent(color, 0xFF) == surfaceColor;
    }

    /**
     * Fraction is the value to determine the alpha value of the overlay color.
     * <p>
     * This is determined by the elevation of a view; the alpha value of the overlay color
     * is greater with higher elevation values, and thus a more visible "overlay" on top of the
     * surface.
     */
    public float overlayFraction(float elevation) {
        // Zero or negative density or elevation gives no overlay. This also avoids dividing by a
        // zero density.
        if (displayDensity <= 0 || elevation <= 0) {
            return 0f;
        }

        // Converts pixels to dp. For example, 8px at density 2 is 4dp. Then log1p(4)≈1.609, times
        // 4.5 is 7.24, plus 2 is 9.24, and divided by 100 gives 0.0924. The result is capped at 1.
        elevation = elevation / displayDensity;
        return (Math.min(
                ((float) Math.log1p(elevation) * ELEVATION_SCALE + ELEVATION_OFFSET) / 100f, 1f));
    }

    /**
     * Computes the overlay's alpha for a given elevation.
     *
     * @param elevation The elevation for which to compute the overlay's alpha.
     * @return The alpha value for the overlay.
     */
    public int alphaForElevation(float elevation) {
        // Maps the 0..1 fraction to 0..255. For example, 0.0924 * 255 ≈ 23.6, which rounds to 24.
        return (Math.round(overlayFraction(elevation) * 255));
    }

    /**
     * Given a surface color and an elevation value, compute the corresponding color with overlay.
     *
     * @param backgroundColor The surface color to compute the corresponding overlaid color.
     * @param elevation       The elevation value that will determine the overlay alpha value.
     * @return The overlaid color computed.
     */
    @ColorInt
    public int blendWithElevation(@ColorInt int backgroundColor, float elevation) {
        float overlayFraction = overlayFraction(elevation);
        int originalAlpha = Color.alpha(backgroundColor);
        // Blends on the opaque background color, then puts the caller's original alpha back. This
        // way a translucent background keeps its transparency.
        int newColor = ThemeColors.blendColors(
                ColorUtils.setAlphaComponent(backgroundColor, 0xFF),
                overlayColor,
                overlayFraction);
        return ColorUtils.setAlphaComponent(newColor, originalAlpha);
    }

    /**
     * Given a surface color and an elevation value, compute the corresponding color with overlay.
     * This method adds the view's elevation to the given elevation.
     *
     * @param backgroundColor The surface color to compute the corresponding overlaid color.
     * @param elevation       The elevation value that will determine the overlay alpha value.
     * @param view            The view to get current elevation value for color frame.
     * @return The overlaid color computed.
     */
    @ColorInt
    public int blendWithElevationAndView(
            @ColorInt int backgroundColor, float elevation, @NonNull View view) {
        // The view's own elevation is added to the given one before the fraction is computed.
        return blendWithElevation(backgroundColor, elevation + getViewElevation(view));
    }

    /**
     * Given a surface color and an elevation value, compute the corresponding color (with overlay
     * included) if the current overlay is enabled and the given color is a surface color.
     *
     * @param backgroundColor The surface color to potentially compute the corresponding overlaid
     *                        color.
     * @return If the elevation overlay is enabled, and the given color is a surface color, the
     * overlaid color computed. But if the overlay is disabled, or the given color isn't a
     * surface color, the original given color is returned instead.
     */
    @ColorInt
    public int overlayIfEnabled(@ColorInt int backgroundColor, float elevation) {
        // When the overlay is disabled or the color's RGB differs from the surface, the input is
        // returned unchanged.
        return overlayEnabled && isSurfaceColor(backgroundColor)
                ? blendWithElevation(backgroundColor, elevation)
                : backgroundColor;
    }

    /**
     * Given a surface color and an elevation value, compute the corresponding color (with overlay
     * included) if the current overlay is enabled and the given color is a surface color.
     * This method adds the view's elevation to the given elevation.
     *
     * @param backgroundColor The surface color to potentially compute the corresponding overlaid
     *                        color.
     * @return If the elevation overlay is enabled, and the given color is a surface color, the
     * overlaid color computed. But if the overlay is disabled, or the given color isn't a
     * surface color, the original given color is returned instead.
     */
    @ColorInt
    public int overlayIfEnabledAndView(
            @ColorInt int backgroundColor, float elevation, @NonNull View view) {
        return overlayIfEnabled(backgroundColor, elevation + getViewElevation(view));
    }

    /**
     * A handy wrapper for {@link #overlayIfEnabled(int, float)} when you just want to overlay the
     * current surface color.
     */
    @ColorInt
    public int overlaySurface(float elevation) {
        return overlayIfEnabled(surfaceColor, elevation);
    }

    /**
     * A handy wrapper for {@link #overlayIfEnabledAndView(int, float, View)} when you just want to
     * overlay the current surface color.
     */
    @ColorInt
    public int overlaySurfaceAndView(float elevation, @NonNull View view) {
        return overlaySurface(elevation + getViewElevation(view));
    }

    public float getViewElevation(@NonNull View view) {
        return ViewUtils.getParentAbsoluteElevation(view);
    }

    @ColorInt
    public int getOverlayColor() {
        return overlayColor;
    }

    @ColorInt
    public int getSurfaceColor() {
        return surfaceColor;
    }

    public boolean isEnabled() {
        return overlayEnabled;
    }

    /**
     * Theme values are read once here. Later theme changes are not seen by this instance.
     */
    public ElevationOverlayProvider(@NonNull Context context) {
        // Missing attributes fall back to defaults: the overlay is off and both colors are 0.
        overlayEnabled = MaterialAttributes.resolveBoolean(
                context, R.attr.elevationOverlayEnabled, false);
        overlayColor =
                ThemeColors.resolveColor(
                        context,
                        R.attr.elevationOverlayColor,
                        0);
        surfaceColor = ThemeColors.resolveColor(context, R.attr.colorSurface, 0);
        // Density converts pixel elevations to dp in overlayFraction. A value of 0 disables the
        // overlay.
        displayDensity = context.getResources().getDisplayMetrics().density;
    }
}
