package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import theme.ThemeColors;

public class ThemeTabLayout extends TabLayout {
    public ThemeTabLayout(@NonNull Context context) {
        super(context);
        applyTheme();
    }

    public ThemeTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ThemeTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme();
    }

    public void applyTheme() {
        // The strip takes the bar's colour, so the colours below are read against colorPrimary.
        setBackgroundColor(ThemeColors.colorPrimary);
        // Indicator is white when isLight(colorPrimary) is true, 0xff444444 otherwise.
        setSelectedTabIndicatorColor(ThemeColors.isLight(ThemeColors.colorPrimary) ? 0xffffffff : 0xff444444);
        // Unselected tabs get alpha 0xb3, that is 179 of 255 or about 70%. Selected tabs are opaque
        // and match the indicator.
        setTabTextColors(ThemeColors.isLight(ThemeColors.colorPrimary) ? 0xb3ffffff : 0xb3444444, ThemeColors.isLight(ThemeColors.colorPrimary) ? 0xffffffff : 0xff444444);
    }
}
