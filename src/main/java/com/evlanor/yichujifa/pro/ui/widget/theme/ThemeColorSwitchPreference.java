/*
 * Extends SwitchPreference so its switch uses theme colours: on each bind it looks up the view
 * with the framework's internal switch_widget id, stores it and tints thumb and track by checked
 * state from colorPrimary. applyTint is public, so a caller can re-tint the last bound switch
 * after the theme colour changes.
 */
package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.Switch;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import java.lang.reflect.Field;

import theme.ThemeColors;

public class ThemeColorSwitchPreference extends SwitchPreference {
    /**
     * Switch from the most recent bind; stays null until then, and may be null or a non-switch
     * view if the id lookup finds nothing suitable.
     */
    private View switchView;

    public ThemeColorSwitchPreference(Context context) {
        super(context);
    }

    public ThemeColorSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeColorSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThemeColorSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks up the internal id by reflection and returns 0 after printing the stack trace if the
     * class or field cannot be read.
     */
    private int getSwitchWidgetId() {
        try {
            Field switchWidgetField = Class.forName("com.android.internal.R$id").getField("switch_widget");
            return switchWidgetField.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void applyTint() {
        // Only a Checkable Switch or SwitchCompat is tinted; other views and null are left alone.
        if (switchView != null && switchView instanceof Checkable) {
            if (switchView instanceof Switch) {
                Switch sv = (Switch) switchView;
                // Thumb: colorPrimary when checked, otherwise a fixed opaque colour; the empty
                // state set matches any state, so it must stay last.
                DrawableCompat.setTintList(sv.getThumbDrawable(),
                        new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                                new int[]{ThemeColors.colorPrimary, 0xfff1f1f1}));

                // Track: checked uses colorPrimary's RGB with alpha 200 of 255, so primary
                // 0xFF3F51B5 gives 0xC83F51B5; unchecked uses a fixed colour.
                DrawableCompat.setTintList(sv.getTrackDrawable(),
                        new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                                new int[]{Color.argb(200,
                                        Color.red(ThemeColors.colorPrimary),
                                        Color.green(ThemeColors.colorPrimary),
                                        Color.blue(ThemeColors.colorPrimary)), 0xFFE4E4E4}));
            }

            if (switchView instanceof SwitchCompat) {
                SwitchCompat sv = (SwitchCompat) switchView;
                DrawableCompat.setTintList(sv.getThumbDrawable(),
                        new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                                new int[]{ThemeColors.colorPrimary, 0xfff1f1f1}));

                DrawableCompat.setTintList(sv.getTrackDrawable(),
                        new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                                new int[]{Color.argb(200,
                                        Color.red(ThemeColors.colorPrimary),
                                        Color.green(ThemeColors.colorPrimary),
                                        Color.blue(ThemeColors.colorPrimary)), 0xFFE4E4E4}));
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Done after super, which binds the row's views, and repeated on every bind since recycled
        // rows may hold a different switch.
        switchView = holder.itemView.findViewById(getSwitchWidgetId());
        applyTint();
    }
}
