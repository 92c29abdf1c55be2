/*
 * A reduced settings tab with only the device-side entries: keep-alive and permission badges, the
 * accessibility service state, the floating-menu toggle and links to the keep-alive, permission
 * and settings screens. It has no account or profile card and makes no network calls.
 * HomeSettingFragmentV2_ViewBinding fills the view fields and routes clicks here. onResume is
 * where the switches and badges are refreshed from AppSettings, AccessibilityUtils,
 * KeepLiveManager and PermissionChecker.
 */
package com.evlanor.yichujifa.pro.ui.home.setting;

import permission.PermissionChecker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import settings.AppSettings;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvevan.codeutils.util.PermissionUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.service.accessibility.AccessibilityService;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.CircularMenu;
import com.evlanor.yichujifa.pro.ui.manager.keeplive.KeepLiveActivity;
import com.evlanor.yichujifa.pro.ui.manager.permission.PermissionActivity;
import com.evlanor.yichujifa.pro.ui.settings.SettingsActivity;

import app.ui.animation.ToastUtil;

import accessibility.util.AccessibilityUtils;

import keeplive.KeepLiveManager;

/**
 * The view fields are assigned by HomeSettingFragmentV2_ViewBinding and nulled in its unbind; they
 * hold views only between those two calls.
 */
public class HomeSettingFragmentV2 extends BaseFragment {

    @BindView(R.id.item_float_switch)
    public Switch itemFloatSwitch;
    @BindView(R.id.item_keepLiveCount)
    public TextView keepLiveCount;
    @BindView(R.id.item_permissionCount)
    public TextView keepPermissionCount;
    @BindView(R.id.item_accessibility_tip)
    public TextView itemAccessibilityTip;
    @BindView(R.id.item_accessibility_switch)
    public Switch itemAccessibilitySwitch;

    public HomeSettingFragmentV2(String mTitle) {
        super(mTitle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout must contain every id the binding class looks up, or binding fails.
        return inflater.inflate(R.layout.fragment_home_setting_v2, container, false);
    }

    @OnClick(R.id.item_keepLive)
    public void toKeepLiveActivity() {
        startActivity(new Intent(getActivity(), KeepLiveActivity.class));
    }

    @OnClick(R.id.item_accessibility)
    public void gotoAccessibilitySetting() {
        AccessibilityUtils.openAccessibilitySettings(getContext());
    }


    /**
     * 权限管理
     */
    @OnClick(R.id.item_permission)
    public void toPermissionActivity() {
        startActivity(new Intent(getActivity(), PermissionActivity.class));
    }




    /**
     * Without overlay permission, it shows a toast, opens the permission settings and leaves the
     * switch and AppSettings unchanged. With permission, the flipped switch state is stored and
     * chooses between show() and hide(); for example, on becomes off, setShowFloatMenu(false) is
     * stored and hide() is called.
     */
    @OnClick(R.id.item_float)
    public void openFloatView() {
        if (!PermissionUtils.isOverlayPermissionGranted(getContext())) {
            ToastUtil.showMessage("请先开启悬浮窗权限");
            PermissionUtils.openPermissionSettings(getContext());
            return;
        }
        itemFloatSwitch.setChecked(!itemFloatSwitch.isChecked());
        boolean isChecked = itemFloatSwitch.isChecked();
        AppSettings.setShowFloatMenu(isChecked);
        if (isChecked) {
            CircularMenu.getInstance(getContext()).show();
        } else {
            CircularMenu.getInstance(getContext()).hide();
        }
    }

    /**
     * 设置
     */
    @OnClick(R.id.item_settings)
    public void gotoSetting() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs each time the fragment returns to the front, so a change made in a screen opened from
     * here, such as granting a permission, shows up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        itemFloatSwitch.setChecked(AppSettings.isShowFloatMenu());
        updateAccessibilityStatus();
        updateKeepLiveCount();
        updatePermissionCount();
    }

    /**
     * The tip is always hidden; the switch only mirrors whether the app's accessibility service is
     * enabled.
     */
    public void updateAccessibilityStatus() {
        boolean serviceEnabled = AccessibilityUtils.isServiceEnabled(getContext(), AccessibilityService.class);
        itemAccessibilityTip.setVisibility(View.INVISIBLE);
        itemAccessibilitySwitch.setChecked(serviceEnabled);
    }


    /**
     * Zero hides the badge while keeping its space (INVISIBLE); a count of 4 shows "4".
     */
    public void updateKeepLiveCount() {
        int keepLiveCountInt = KeepLiveManager.getInstance().getCount(getContext());
        if (keepLiveCountInt == 0) {
            keepLiveCount.setVisibility(View.INVISIBLE);
        } else {
            keepLiveCount.setVisibility(View.VISIBLE);
            keepLiveCount.setText(String.valueOf(keepLiveCountInt));
        }
    }

    /**
     * Same zero rule, counting the permissions PermissionChecker reports as missing.
     */
    public void updatePermissionCount() {
        int keepLiveCountInt = PermissionChecker.getInstance().getMissingCount();

        if (keepLiveCountInt == 0) {
            keepPermissionCount.setVisibility(View.INVISIBLE);
        } else {
            keepPermissionCount.setVisibility(View.VISIBLE);

            keepPermissionCount.setText(String.valueOf(keepLiveCountInt));
        }
    }
}
