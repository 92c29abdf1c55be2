/*
 * Base preference fragment that removes the reserved icon gap from every preference in a screen
 * before handing the screen to the superclass.
 */
package com.evlanor.yichujifa.pro.ui.widget.theme;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

public class ThemePreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Depth-first: clears the flag on this preference, then recurses into each child of a group,
     * so nested categories and screens are covered too.
     */
    private void clearIconSpace(Preference preference) {
        preference.setIconSpaceReserved(false);
        if (preference instanceof PreferenceGroup){
            PreferenceGroup pg = (PreferenceGroup) preference;
            for (int i = 0; i < pg.getPreferenceCount(); ++i){
                clearIconSpace(pg.getPreference(i));
            }
        }
    }

    @Override
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        if (preferenceScreen != null) {
            clearIconSpace(preferenceScreen);
        }
        super.setPreferenceScreen(preferenceScreen);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }
}
