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
        // Indicator is white when isLight(colorPrimary) is true, 0xff444444 otherwise.
        setSelectedTabIndicatorColor(ThemeColors.isLight(ThemeColors.colorPrimary) ? 0xffffffff : 0xff444444);
        // Unselected tabs get alpha 0x50, that is 80 of 255 or about 31%. Selected tabs are opaque
        // and match the indicator.
        setTabTextColors(ThemeColors.isLight(ThemeColors.colorPrimary) ? 0x50ffffff : 0x50868686, ThemeColors.isLight(ThemeColors.colorPrimary) ? 0xffffffff : 0xff444444);
    }
}
