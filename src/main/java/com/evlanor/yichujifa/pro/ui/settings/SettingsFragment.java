/*
 * Builds the app settings screen from the settings XML and hooks two of its entries. A picked
 * theme colour is stored and applied to the hosting activity, the preferences are rebuilt, and a
 * theme-change event is posted on the default EventBus. A newly chosen script language triggers a
 * keyword reload.
 */
package com.evlanor.yichujifa.pro.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import settings.AppSettings;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeColorPickerPreference;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemePreferenceFragment;

import org.greenrobot.eventbus.EventBus;

import theme.ThemeColors;

import script.Keyword;

public class SettingsFragment extends ThemePreferenceFragment {
    /**
     * Holds the root key passed to onCreatePreferences, where null loads the whole settings XML.
     * The colour picker reuses it when rebuilding, so the same screen comes back.
     */
    private String rootKey = null;

    private void onThemeColorPicked(Object o, int color) {
        ThemeColors.setCurrentColor(color);
        ThemeColors.apply((AppCompatActivity) getActivity());
        setPreferencesFromResource(R.xml.settings, rootKey);
        EventBus.getDefault().post(new ThemeColors.ThemeChangeEvent());
    }

    private static boolean onScriptLanguageChanged(ListPreference preferenceLangs, Preference preference, Object o) {
        // Sets the chosen value by hand before reloading the keywords. Returning true then lets
        // the preference framework accept and persist the change as well.
        preferenceLangs.setValue(String.valueOf(o));
        Keyword.reload(AppSettings.getScriptLanguage());
        return true;
    }

    @Override
    public void onBindPreferences() {
        ((ThemeColorPickerPreference) findPreference("appThemeColor")).setColorListener((o, color) -> {
            onThemeColorPicked(o, color);
        });
        ListPreference preferenceLangs = (ListPreference) findPreference("script_language");
        preferenceLangs.setOnPreferenceChangeListener((preference, o) -> {
            return onScriptLanguageChanged(preferenceLangs, preference, o);
        });
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        rootKey = s;
        setPreferencesFromResource(R.xml.settings, rootKey);
    }
}
