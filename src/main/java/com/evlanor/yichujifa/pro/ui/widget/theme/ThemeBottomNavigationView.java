/*
 * Tints a BottomNavigationView's item icons and labels from theme colours, with the checked item
 * darker than the rest, once in each constructor after the superclass setup.
 */
package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import theme.ThemeColors;

public class ThemeBottomNavigationView extends BottomNavigationView {
    public ThemeBottomNavigationView(@NonNull Context context) {
        super(context);
        applyTheme();
    }

    public ThemeBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ThemeBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTheme();
    }

    public void applyTheme() {
        // State sets are tried in order and the empty set matches any state, so it must come last:
        // a checked item gets darken(colorPrimary), every other item colorPrimary.
        setItemIconTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}}, new int[]{ThemeColors.darken(ThemeColors.colorPrimary), ThemeColors.colorPrimary}));
        // Labels reuse the icon list just set, so text and icons follow the same states.
        setItemTextColor(getItemIconTintList());
    }
}
