/*
 * Turns a preference row into a colour chooser: a click waits 200 ms, opens a picker dialog
 * through ColorPickerHelper, and by default saves the chosen colour as this preference's int
 * value. onBindViewHolder must run before any click, since the click posts through the bound title
 * view.
 */
package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import colorpicker.ColorPickerHelper;

import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class ThemeColorPickerPreference extends Preference {

    private TextView titleView;
    /**
     * Starts as onColorPicked, which persists the colour; after setColorListener, persisting
     * happens only if the new listener does it.
     */
    private OnColorPickedListener colorListener;

    public ThemeColorPickerPreference(Context context) {
        super(context);
        colorListener = this::onColorPicked;
    }

    public ThemeColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorListener = this::onColorPicked;
    }

    public ThemeColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colorListener = this::onColorPicked;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThemeColorPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        colorListener = this::onColorPicked;
    }

    private void onColorPicked(Object extra, int colorPicker) {
        persistInt(colorPicker);
    }

    private void showColorPicker() {
        // Needs the context to be a BaseActivity for its fragment manager; the listener is read
        // here, so one replaced before the click is used.
        ColorPickerHelper.show(((BaseActivity) getContext()).getSupportFragmentManager(), colorListener);
    }

    public void setColorListener(OnColorPickedListener listener){
        colorListener = listener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        titleView = holder.itemView.findViewById(android.R.id.title);
    }

    @Override
    public void onClick() {
        titleView.postDelayed(this::showColorPicker, 200);
    }
}
