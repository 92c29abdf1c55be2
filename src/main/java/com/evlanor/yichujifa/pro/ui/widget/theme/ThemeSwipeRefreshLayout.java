/*
 * Colours a SwipeRefreshLayout's progress spinner with theme colours from both constructors.
 */
package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import theme.ThemeColors;

public class ThemeSwipeRefreshLayout extends SwipeRefreshLayout {
    public ThemeSwipeRefreshLayout(@NonNull Context context) {
        super(context);
        applyTheme();
    }

    public ThemeSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
        // The spinner cycles through these in the given order: colorDark, then colorPrimary, then
        // colorAccent.
        setColorSchemeColors(ThemeColors.colorDark, ThemeColors.colorPrimary, ThemeColors.colorAccent);
    }
}
