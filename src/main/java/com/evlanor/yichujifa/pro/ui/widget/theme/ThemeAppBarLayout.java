/*
 * Paints an AppBarLayout with the theme's primary colour, applying it from every constructor so
 * inflated and code-built bars look the same.
 */
package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;

import theme.ThemeColors;

public class ThemeAppBarLayout extends AppBarLayout {

    public ThemeAppBarLayout(@NonNull Context context) {
        super(context);
        applyTheme();
    }

    public ThemeAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ThemeAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme();
    }

    /**
     * Reads ThemeColors.colorPrimary when called, so a later theme change shows only after another
     * call.
     */
    public void applyTheme() {
        setBackgroundColor(ThemeColors.colorPrimary);
    }
}
