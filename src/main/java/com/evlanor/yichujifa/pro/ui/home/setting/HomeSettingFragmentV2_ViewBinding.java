/*
 * Connects HomeSettingFragmentV2 to its inflated layout. The constructor looks up five views and
 * stores them in the fragment's fields, then attaches debounced click listeners to five rows that
 * call the fragment's handlers. unbind reverses both steps and can run only once per instance. The
 * base class is bound first and unbound last.
 */
package com.evlanor.yichujifa.pro.ui.home.setting;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Setting V2 ViewBinding
 * 对应 fragment_home_setting_v2.xml 中的控件绑定
 */
public class HomeSettingFragmentV2_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Kept so unbind can clear the fragment's fields; once it is null the instance counts as
     * unbound.
     */
    private HomeSettingFragmentV2 target;
    /**
     * The row views are kept only so unbind can detach their listeners.
     */
    private View viewKeepLive;
    private View viewAccessibility;
    private View viewFloat;
    private View viewPermission;
    private View viewSettings;

    @UiThread
    public HomeSettingFragmentV2_ViewBinding(final HomeSettingFragmentV2 target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is missing under source or the view has another
        // class; the quoted text names the field in that error.
        target.itemFloatSwitch = Utils.findRequiredViewAsType(source, R.id.item_float_switch, "field 'itemFloatSwitch'", Switch.class);
        target.keepLiveCount = Utils.findRequiredViewAsType(source, R.id.item_keepLiveCount, "field 'keepLiveCount'", TextView.class);
        target.keepPermissionCount = Utils.findRequiredViewAsType(source, R.id.item_permissionCount, "field 'keepPermissionCount'", TextView.class);
        target.itemAccessibilityTip = Utils.findRequiredViewAsType(source, R.id.item_accessibility_tip, "field 'itemAccessibilityTip'", TextView.class);
        target.itemAccessibilitySwitch = Utils.findRequiredViewAsType(source, R.id.item_accessibility_switch, "field 'itemAccessibilitySwitch'", Switch.class);

        // 保活设置点击
        View view = Utils.findRequiredView(source, R.id.item_keepLive, "method 'toKeepLiveActivity'");
        viewKeepLive = view;
        // DebouncingOnClickListener drops further clicks until it re-enables itself, so a fast
        // double tap starts one activity. The anonymous listener holds the fragment through target
        // until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toKeepLiveActivity();
            }
        });

        // 权限管理点击
        view = Utils.findRequiredView(source, R.id.item_permission, "method 'toPermissionActivity'");
        viewPermission = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toPermissionActivity();
            }
        });

        // 悬浮菜单设置点击
        view = Utils.findRequiredView(source, R.id.item_float, "method 'openFloatView'");
        viewFloat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFloatView();
            }
        });

        // 无障碍服务点击
        view = Utils.findRequiredView(source, R.id.item_accessibility, "method 'gotoAccessibilitySetting'");
        viewAccessibility = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoAccessibilitySetting();
            }
        });

        // 设置点击
        view = Utils.findRequiredView(source, R.id.item_settings, "method 'gotoSetting'");
        viewSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoSetting();
            }
        });
    }

    @Override
    public void unbind() {
        HomeSettingFragmentV2 target = this.target;
        if (target == null) {
            // A second call lands here because the first one nulled target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before anything else so the instance counts as unbound from here on.
        this.target = null;

        target.itemFloatSwitch = null;
        target.keepLiveCount = null;
        target.keepPermissionCount = null;
        target.itemAccessibilityTip = null;
        target.itemAccessibilitySwitch = null;

        // Removing the listeners drops the views' references to the fragment that the anonymous
        // classes hold.
        viewKeepLive.setOnClickListener(null);
        viewKeepLive = null;
        viewPermission.setOnClickListener(null);
        viewPermission = null;
        viewFloat.setOnClickListener(null);
        viewFloat = null;
        viewAccessibility.setOnClickListener(null);
        viewAccessibility = null;
        viewSettings.setOnClickListener(null);
        viewSettings = null;

        // Base bindings are released last, the reverse of the constructor's order.
        super.unbind();
    }
}
