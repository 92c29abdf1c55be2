package app.ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors {

    private ThemeColors() {
    }

    /**
     * Alpha fractions in the 0..1 range, meant for alphaMod in blendColors and
     * getBlendedAttrColorWithAlpha.
     */
    public static final float FULL_ALPHA = 1F;
    public static final float HIGH_ALPHA = 0.54F;
    public static final float MEDIUM_ALPHA = 0.38F;
    public static final float LOW_ALPHA = 0.32F;
    public static final float MINIMUM_ALPHA = 0.12F;

    /**
     * 将颜色值的 alpha 按指定的 alpha 值（0-255）缩放
     */
    @ColorInt
    public static int setAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Scales the existing alpha instead of replacing it, with integer division. For example,
        // existing 200 and alpha 128 give 200*128/255 = 100. An opaque color with alpha 128 gives
        // 128.
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    /**
     * 解析 themeAttr 进行颜色匹配，返回 int 颜色值，无法解析时返回 fallbackColor
     * @param themeAttr   int referencing a theme attr with a value of type int whose value will be used as a color
     */
    @ColorInt
    public static int resolveColor(@NonNull Context context, @AttrRes int themeAttr, @ColorInt int fallbackColor) {
        TypedValue tv = MaterialAttributes.resolve(context, themeAttr);
        if (tv != null) {
            // tv.data is returned as is, without checking the resolved value's type.
            return tv.data;
        } else {
            return fallbackColor;
        }
    }

    /**
     * 通过 MaterialAttributes 解析 themeAttr，返回 int 颜色值
     */
    @ColorInt
    public static int resolveColorByName(Context context, @AttrRes int themeAttr, String colorName) {
        return MaterialAttributes.resolveOrThrow(context, themeAttr, colorName);
    }

    /**
     * Resolve <code>themeAttr</code> into a color value.
     */
    @ColorInt
    public static int getThemeColor(@NonNull View view, @AttrRes int themeAttr) {
        return MaterialAttributes.resolveOrThrow(view, themeAttr);
    }

    /**
     * 解析 themeAttr 进行颜色匹配，返回 int 颜色值，无法解析时返回 fallbackColor
     * @param themeAttr   int referencing a theme attr with a value of type int whose value will be used as a color
     */
    @ColorInt
    public static int resolveViewColor(@NonNull View view, @AttrRes int themeAttr, @ColorInt int fallbackColor) {
        return resolveColor(view.getContext(), themeAttr, fallbackColor);
    }

    /**
     * Composites the second color over the first and returns the result.
     *
     * @return The composited ARGB color
    */
    @ColorInt
    public static int compositeColors(@ColorInt int foreground,
                                      @ColorInt int background) {
        // ColorUtils.compositeColors takes the top color first. Passing background first puts the
        // argument named background on top of the one named foreground.
        return ColorUtils.compositeColors(background, foreground);
    }

    /**
     * 将 background 的 alpha 乘以 alphaMod 后叠加到 foreground 之上，返回 int 颜色值
     */
    @ColorInt
    public static int blendColors(@ColorInt int foreground,
                                  @ColorInt int background,
                                  @FloatRange(from = 0.0, to = 1.0) float alphaMod) {
        // Only the top layer's alpha is scaled. For example, alpha 255 with MEDIUM_ALPHA gives
        // round(96.9) = 97. With FULL_ALPHA the alpha is unchanged.
        int blendedBackground = ColorUtils.setAlphaComponent(background,
                Math.round(Color.alpha(background) * alphaMod));
        return compositeColors(foreground, blendedBackground);
    }

    @ColorInt
    public static int getBlendedAttrColor(@NonNull View view,
                                          @AttrRes int foregroundColorAttr,
                                          @AttrRes int backgroundColorAttr) {
        // FULL_ALPHA leaves the background attribute's own alpha untouched.
        return getBlendedAttrColorWithAlpha(view, foregroundColorAttr, backgroundColorAttr, FULL_ALPHA);
    }

    @ColorInt
    public static int getBlendedAttrColorWithAlpha(@NonNull View view,
                                                   @AttrRes int foregroundColorAttr,
                                                   @AttrRes int backgroundColorAttr,
                                                   @FloatRange(from = 0.0, to = 1.0) float alphaMod) {
        int foregroundColor = getThemeColor(view, foregroundColorAttr);
        int backgroundColor = getThemeColor(view, backgroundColorAttr);
        return blendColors(foregroundColor, backgroundColor, alphaMod);
    }
}
