/*
 * Gives a plain Preference row theme-coloured switch tints. Each bind finds the view under the
 * framework's internal switch_widget id, keeps it in switchView and calls applyTint, which colours
 * a Switch or SwitchCompat thumb and track by checked state from colorPrimary. Rows without such a
 * checkable view are left as they are.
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
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.lang.reflect.Field;

import theme.ThemeColors;

public class ThemeCodeEditorThemePreference extends Preference {

    /**
     * Set on every bind; null before the first one or when nothing has that id.
     */
    private View switchView;

    public ThemeCodeEditorThemePreference(Context context) {
        super(context);
    }

    public ThemeCodeEditorThemePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeCodeEditorThemePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThemeCodeEditorThemePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reflection on com.android.internal.R$id; a missing class or field, or any other failure,
     * prints the trace and falls through to return 0.
     */
    private int getSwitchWidgetId(){
        try {
            Field switchWidgetField = Class.forName("com.android.internal.R$id").getField("switch_widget");
            return (int) switchWidgetField.get(null);
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public void applyTint() {
        // Tints nothing unless the bound view is Checkable; only Switch and SwitchCompat are
        // handled below.
        if (switchView != null && switchView instanceof Checkable){
            if (switchView instanceof Switch){
                Switch sv = (Switch)switchView;
                // Thumb colours: checked gives colorPrimary, everything else falls to the last,
                // empty state set and its fixed opaque colour.
                DrawableCompat.setTintList(sv.getThumbDrawable(),
                        new ColorStateList(new int[][] { new int[] {android.R.attr.state_checked}, new int[] { }},
                                new int[] { ThemeColors.colorPrimary, 0xfff1f1f1 }));

                // Track colours: when checked, colorPrimary's red, green and blue with alpha fixed
                // at 200 (0xC8), so 0xFF009688 becomes 0xC8009688, slightly see-through.
                DrawableCompat.setTintList(sv.getTrackDrawable(),
                        new ColorStateList(new int[][] { new int[] {android.R.attr.state_checked}, new int[] { }},
                                new int[] { Color.argb(200,
                                        Color.red(ThemeColors.colorPrimary),
                                        Color.green(ThemeColors.colorPrimary),
                                        Color.blue(ThemeColors.colorPrimary)), 0xFFE4E4E4 }));
            }

            // SwitchCompat is not a subclass of Switch, so it needs its own block with the same
            // two lists.
            if (switchView instanceof SwitchCompat){
                SwitchCompat sv = (SwitchCompat)switchView;
                DrawableCompat.setTintList(sv.getThumbDrawable(),
                        new ColorStateList(new int[][] { new int[] {android.R.attr.state_checked}, new int[] { }},
                                new int[] { ThemeColors.colorPrimary, 0xfff1f1f1 }));

                DrawableCompat.setTintList(sv.getTrackDrawable(),
                        new ColorStateList(new int[][] { new int[] {android.R.attr.state_checked}, new int[] { }},
                                new int[] { Color.argb(200,
                                        Color.red(ThemeColors.colorPrimary),
                                        Color.green(ThemeColors.colorPrimary),
                                        Color.blue(ThemeColors.colorPrimary)), 0xFFE4E4E4 }));
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Looked up again on every bind because the holder's views can be recycled for another
        // row.
        switchView = holder.itemView.findViewById(getSwitchWidgetId());
        applyTint();
    }
}
