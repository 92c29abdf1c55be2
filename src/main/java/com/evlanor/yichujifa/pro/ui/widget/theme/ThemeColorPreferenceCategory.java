/*
 * Colours each preference category title with the theme's dark colour, applying it on every bind
 * so recycled rows pick up the current value.
 */
package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import theme.ThemeColors;

public class ThemeColorPreferenceCategory extends PreferenceCategory {

    private TextView titleView;

    public ThemeColorPreferenceCategory(Context context) {
        super(context);
    }

    public ThemeColorPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeColorPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThemeColorPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Assumes the category layout has a view with android.R.id.title; colorDark is read at
        // bind time, so a theme change shows once the list rebinds.
        titleView = holder.itemView.findViewById(android.R.id.title);
        titleView.setTextColor(ThemeColors.colorDark);
    }
}
