/*
 * Binds HomeSettingFragment to its layout. The constructor fills nine view fields and attaches
 * debounced click listeners to fifteen views, each of which calls one fragment handler. The report
 * and status views act as both a field and a click target from a single lookup. Each looked-up id
 * must exist, or construction fails with an error that quotes the description text. unbind clears
 * the fields, detaches all fifteen listeners and then unbinds the base class; it may be called
 * only once.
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
 * The fragment and every clicked view are stored in fields only so unbind can reset the fragment
 * and detach the listeners.
 */
public class HomeSettingFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Null after unbind; a second unbind throws because of that null.
     */
    private HomeSettingFragment target;
    private View viewReport;
    private View viewStatus;
    private View viewLogin;
    private View viewKeepLive;
    private View viewPermission;
    private View viewFloat;
    private View viewShare;
    private View viewQuestion;
    private View viewFollow;
    private View viewFans;
    private View viewMe;
    private View viewUserCenter;
    private View viewNotification;
    private View viewAccessibility;
    private View viewSettings;

    /**
     * Touches views, so it runs on the UI thread. super runs first, so the base class binds its
     * views before these.
     */
    @UiThread
    public HomeSettingFragment_ViewBinding(final HomeSettingFragment target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredView throws if the id isn't under source; the cards are plain View fields,
        // so no type check is needed.
        target.cardInfo = Utils.findRequiredView(source, R.id.card_info, "field 'cardInfo'");
        target.cardLogin = Utils.findRequiredView(source, R.id.card_login, "field 'cardLogin'");
        // One lookup serves both the reportView field and the userReport click, which is why the
        // description names both.
        View view = Utils.findRequiredView(source, R.id.more_action_report, "field 'reportView' and method 'userReport'");
        target.reportView = view;
        this.viewReport = view;
        // DebouncingOnClickListener ignores repeated clicks until it re-enables itself, so a fast
        // double tap opens the report screen once. The listener captures target, so this view
        // keeps the fragment reachable until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.userReport();
            }
        });
        view = Utils.findRequiredView(source, R.id.more_action_status, "field 'statusView' and method 'verify'");
        target.statusView = view;
        this.viewStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.verify();
            }
        });
        // These lookups also cast the view and fail if the view at the id has another class.
        target.itemFloatSwitch = Utils.findRequiredViewAsType(source, R.id.item_float_switch, "field 'itemFloatSwitch'", Switch.class);
        target.keepLiveCount = Utils.findRequiredViewAsType(source, R.id.item_keepLiveCount, "field 'keepLiveCount'", TextView.class);
        target.keepPermissionCount = Utils.findRequiredViewAsType(source, R.id.item_permissionCount, "field 'keepPermissionCount'", TextView.class);
        target.itemAccessibilityTip = Utils.findRequiredViewAsType(source, R.id.item_accessibility_tip, "field 'itemAccessibilityTip'", TextView.class);
        target.itemAccessibilitySwitch = Utils.findRequiredViewAsType(source, R.id.item_accessibility_switch, "field 'itemAccessibilitySwitch'", Switch.class);

        // Bound only for its click; the fragment has no field for the login button.
        view = Utils.findRequiredView(source, R.id.loginBtn, "method 'toLogin'");
        this.viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_keepLive, "method 'toKeepLiveActivity'");
        this.viewKeepLive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toKeepLiveActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_permission, "method 'toPermissionActivity'");
        this.viewPermission = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toPermissionActivity();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_float, "method 'openFloatView'");
        this.viewFloat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFloatView();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_share, "method 'myShare'");
        this.viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_question, "method 'myQuestion'");
        this.viewQuestion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myQuestion();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_follow, "method 'myFollow'");
        this.viewFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myFollow();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_fans, "method 'myFans'");
        this.viewFans = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myFans();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_me, "method 'myInfo'");
        this.viewMe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.myInfo();
            }
        });
        // Routed to userNotification, which shows a toast and opens nothing.
        view = Utils.findRequiredView(source, R.id.more_notification, "method 'userNotification'");
        this.viewNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.userNotification();
            }
        });
        view = Utils.findRequiredView(source, R.id.more_user_center, "method 'userCenter'");
        this.viewUserCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.userCenter();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_accessibility, "method 'gotoAccessibilitySetting'");
        this.viewAccessibility = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoAccessibilitySetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.item_settings, "method 'gotoSetting'");
        this.viewSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoSetting();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be nulled first, which makes a repeated call throw.
        HomeSettingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // After this, the fragment's view fields are null, so showUserInfo or the update methods
        // must not run until the views are bound again.
        target.cardInfo = null;
        target.cardLogin = null;
        target.reportView = null;
        target.statusView = null;
        target.itemFloatSwitch = null;
        target.keepLiveCount = null;
        target.keepPermissionCount = null;
        target.itemAccessibilityTip = null;
        target.itemAccessibilitySwitch = null;
        // Each listener is removed before its view reference is dropped; this cuts the link from
        // the views to the fragment held by the anonymous listeners.
        this.viewReport.setOnClickListener(null);
        this.viewReport = null;
        this.viewStatus.setOnClickListener(null);
        this.viewStatus = null;
        this.viewLogin.setOnClickListener(null);
        this.viewLogin = null;
        this.viewKeepLive.setOnClickListener(null);
        this.viewKeepLive = null;
        this.viewPermission.setOnClickListener(null);
        this.viewPermission = null;
        this.viewFloat.setOnClickListener(null);
        this.viewFloat = null;
        this.viewShare.setOnClickListener(null);
        this.viewShare = null;
        this.viewQuestion.setOnClickListener(null);
        this.viewQuestion = null;
        this.viewFollow.setOnClickListener(null);
        this.viewFollow = null;
        this.viewFans.setOnClickListener(null);
        this.viewFans = null;
        this.viewMe.setOnClickListener(null);
        this.viewMe = null;
        this.viewNotification.setOnClickListener(null);
        this.viewNotification = null;
        this.viewUserCenter.setOnClickListener(null);
        this.viewUserCenter = null;
        this.viewAccessibility.setOnClickListener(null);
        this.viewAccessibility = null;
        this.viewSettings.setOnClickListener(null);
        this.viewSettings = null;
        // Base bindings are released last, mirroring the constructor, which bound them first.
        super.unbind();
    }
}
