/*
 * Hosts the preferences screen. It adds a SettingsFragment into the settings container, shows an
 * up button when an action bar exists and applies the app's theme colors. It registers with
 * EventBus in onCreate and unregisters in onDestroy. Between the two, theme change events arrive
 * on the main thread and recolor the toolbar.
 */
package com.evlanor.yichujifa.pro.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeToolBar;

import theme.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("偏好设置", R.id.toolbar);
        // Puts the preference fragment into the layout's settings container.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.settings, new SettingsFragment())
                .commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ThemeColors.applyTheme(this);
        // Pairs with unregister in onDestroy; without that pairing the bus would keep a reference
        // to the destroyed activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread because it touches views. The toolbar is cast to ThemeToolBar,
     * so the layout's toolbar must be that type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChanged(ThemeColors.ThemeChangeEvent event) {
        ((ThemeToolBar)findViewById(R.id.toolbar)).applyTheme();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
