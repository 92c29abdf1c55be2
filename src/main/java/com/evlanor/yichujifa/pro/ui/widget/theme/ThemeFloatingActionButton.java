/*
 * Themes a FloatingActionButton from the current theme colours in each constructor: background,
 * ripple and icon tint.
 */
package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import theme.ThemeColors;

public class ThemeFloatingActionButton extends FloatingActionButton {
    public ThemeFloatingActionButton(@NonNull Context context) {
        super(context);
        applyTheme();
    }

    public ThemeFloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ThemeFloatingActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme();
    }

    public void applyTheme() {
        // Background is colorAccent when the button reports the checked state and colorPrimary
        // otherwise; the empty state set is last as the fallback.
        setBackgroundTintList(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}},
                new int[]{
                        ThemeColors.colorAccent,
                        ThemeColors.colorPrimary
                })
        );
        setRippleColor(ThemeColors.colorAccent);
        // Icon tint is one of two fixed opaque colours, white when ThemeColors.isLight says
        // colorPrimary is light and the other constant otherwise.
        setSupportImageTintList(ColorStateList.valueOf(ThemeColors.isLight(ThemeColors.colorPrimary) ? 0xffffffff
                : 0xff444444));
    }
}
