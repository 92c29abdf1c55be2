/*
 * Shows the code editor preference screen by inflating its entries from the settings_codeeditor
 * XML resource under the given root key.
 */
package com.evlanor.yichujifa.pro.ui.settings;

import android.os.Bundle;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemePreferenceFragment;

public class CodeEditorSettingsFragment extends ThemePreferenceFragment{

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_codeeditor, rootKey);
    }

}
