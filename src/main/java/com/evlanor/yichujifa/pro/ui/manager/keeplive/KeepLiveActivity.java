/*
 * Screen with two settings items. Its battery item asks KeepLiveManager to add the app to the
 * battery whitelist, and its root-help item opens a help page in WebActivity. The battery item is
 * shown only while the app is not yet whitelisted. Field binding and click wiring come from
 * KeepLiveActivity_ViewBinding.
 */
package com.evlanor.yichujifa.pro.ui.manager.keeplive;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.browser.WebActivity;

import keeplive.KeepLiveManager;

public class KeepLiveActivity extends BaseActivity {

    @BindView(R.id.item_root)
    public View item_root;
    @BindView(R.id.item_battery)
    public View item_battery;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_keep_live;
    }

    @OnClick(R.id.item_root_help)
    public void helpHowToRoot() {
        WebActivity.start(this, "http://www.help.example", "如何获取Root权限");
    }

    @OnClick(R.id.item_join_battery)
    public void joinBattery() {
        // The result is not read here. onResume checks the whitelist again, so the outcome shows
        // once this screen resumes.
        KeepLiveManager.getInstance().requestBatteryWhitelist(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0xFFFFFFFF is opaque white in ARGB.
        setStatusBarColor(0xFFFFFFFF, true);
        setToolbarTitle("App保活", R.id.toolbar);
    }

    /**
     * The visibility is recomputed on every resume rather than once in onCreate, so coming back
     * from the whitelist request updates it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Hide the battery item once the app is already whitelisted
        item_battery.setVisibility(KeepLiveManager.getInstance().isBatteryWhitelisted(this) ? View.GONE : View.VISIBLE);
    }
}
