/*
 * Drives the settings tab of the home screen. It shows either the signed-in user's profile card or
 * a login card, badges for keep-alive entries and missing permissions, the accessibility service
 * state and a floating-menu toggle, and it opens the matching activity when an entry is tapped.
 * HomeSettingFragment_ViewBinding wires the views and clicks. Each time the tab resumes or becomes
 * visible, it first paints the profile cached in AppSession. It then requests a fresh profile, and
 * the reply repaints the card on the main thread.
 */
package com.evlanor.yichujifa.pro.ui.home.setting;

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
import com.evlanor.yichujifa.pro.ui.community.LoginActivity;
import com.evlanor.yichujifa.pro.ui.community.admin.AdminReportActivity;
import com.evlanor.yichujifa.pro.ui.community.admin.AdminVerifyActivity;
import com.evlanor.yichujifa.pro.ui.community.me.MyFansActivity;
import com.evlanor.yichujifa.pro.ui.community.me.MyFollowActivity;
import com.evlanor.yichujifa.pro.ui.community.me.MyQuestionActivity;
import com.evlanor.yichujifa.pro.ui.community.me.MyShareActivity;
import com.evlanor.yichujifa.pro.ui.community.me.UserActivity;
import com.evlanor.yichujifa.pro.ui.community.me.UserCenterActivity;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.UserInfo;
import com.evlanor.yichujifa.pro.ui.home.menu.CircularMenu;
import com.evlanor.yichujifa.pro.ui.manager.keeplive.KeepLiveActivity;
import com.evlanor.yichujifa.pro.ui.manager.permission.PermissionActivity;
import com.evlanor.yichujifa.pro.ui.settings.SettingsActivity;

import app.ui.animation.ToastUtil;

import accessibility.util.AccessibilityUtils;

import binder.ViewBinder;

import api.ApiClient;
import api.RxSchedulers;

import session.AppSession;

import keeplive.KeepLiveManager;

import permission.PermissionChecker;

/**
 * Every view field below is assigned in HomeSettingFragment_ViewBinding's constructor and reset to
 * null by its unbind, so none may be used before binding or after unbinding.
 */
public class HomeSettingFragment extends BaseFragment {
    @BindView(R.id.card_info)
    public View cardInfo;
    /**
     * Login card; showUserInfo shows it in place of cardInfo whenever the user is null.
     */
    @BindView(R.id.card_login)
    public View cardLogin;
    /**
     * Admin-only entry: showUserInfo makes it visible only when isAdmin() is true; it is also the
     * click target for userReport.
     */
    @BindView(R.id.more_action_report)
    public View reportView;
    /**
     * Admin-only entry like reportView; its click runs verify.
     */
    @BindView(R.id.more_action_status)
    public View statusView;
    @BindView(R.id.item_float_switch)
    public Switch itemFloatSwitch;
    /**
     * Badge with the keep-alive count; it is hidden when the count is zero.
     */
    @BindView(R.id.item_keepLiveCount)
    public TextView keepLiveCount;
    @BindView(R.id.item_permissionCount)
    public TextView keepPermissionCount;
    /**
     * Never made visible by this class; updateAccessibilityStatus sets it to INVISIBLE on every
     * resume.
     */
    @BindView(R.id.item_accessibility_tip)
    public TextView itemAccessibilityTip;
    @BindView(R.id.item_accessibility_switch)
    public Switch itemAccessibilitySwitch;

    public HomeSettingFragment(String mTitle) {
        super(mTitle);

    }

    /**
     * Requests the profile asynchronously. observeOn moves both callbacks to the main thread,
     * which they need because each one touches views. The cached paint done just before stays on
     * screen until the reply arrives.
     */
    private void fetchUserInfo() {


        ApiClient.getInstance().fetchUserInfo()
                     .observeOn(RxSchedulers.mainThread())
                     .subscribe(response -> handleUserInfo(response), throwable -> handleError(throwable));

    }

    /**
     * Only code 200 counts as signed in: its data is cast to UserInfo, stored in AppSession for
     * the next cached paint, and shown. Any other code, for example 401, leaves userInfo null, so
     * the login card appears while the session's stored value is left as it was.
     */
    private void handleUserInfo(Response response) throws Throwable {
        UserInfo userInfo = null;
        if (response.getCode() == 200) {
            AppSession.getInstance().setUserInfo((UserInfo) response.getData());
            userInfo = (UserInfo) response.getData();
        }
        showUserInfo(userInfo);
    }

    /**
     * Only shows the throwable's toString() in an error toast; the views keep whatever was painted
     * from the cache.
     */
    private static void handleError(Throwable throwable) throws Throwable {
        ToastUtil.showError(throwable.toString());
    }

    /**
     * With null, the login card replaces the profile card and both admin entries are hidden.
     * Otherwise the admin entries follow isAdmin(), and the nickname, the four counts, the
     * prefixed score and the avatar are written into children of rootView. Counts pass through
     * String.valueOf, so a share count of 12 shows as "12".
     */
    private void showUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            cardInfo.setVisibility(View.GONE);
            cardLogin.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(userInfo.isAdmin() ? View.VISIBLE : View.GONE);
            reportView.setVisibility(userInfo.isAdmin() ? View.VISIBLE : View.GONE);
            cardLogin.setVisibility(View.GONE);
            cardInfo.setVisibility(View.VISIBLE);
            ViewBinder.with(rootView).setText(R.id.user_nick, userInfo.getUser())
                       .setText(R.id.share_count, String.valueOf(userInfo.getShare_count()))
                       .setText(R.id.follow_count, String.valueOf(userInfo.getFollow_count()))
                       .setText(R.id.fans_count, String.valueOf(userInfo.getFans_count()))
                       .setText(R.id.question_count, String.valueOf(userInfo.getQuestion_count()))
                       .setText(R.id.user_score, "积分：" + userInfo.getScore())
                       .setImageUrl(R.id.user_actor, userInfo.getAvatar());
        }
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_setting, container, false);
    }

    @OnClick(R.id.loginBtn)
    public void toLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @OnClick(R.id.item_keepLive)
    public void toKeepLiveActivity() {
        // onResume recounts the keep-alive badge when the user comes back from this screen.
        startActivity(new Intent(getActivity(), KeepLiveActivity.class));
    }

    @OnClick(R.id.item_accessibility)
    public void gotoAccessibilitySetting() {
        // This class attaches no listener to itemAccessibilitySwitch; the row opens system
        // settings, and the switch is refreshed by updateAccessibilityStatus on return.
        AccessibilityUtils.openAccessibilitySettings(getContext());
    }

    /**
     * 用户认证审核
     */
    @OnClick(R.id.more_action_status)
    public void verify() {
        startActivity(new Intent(getActivity(), AdminVerifyActivity.class));
    }

    /**
     * 用户中心
     */
    @OnClick(R.id.more_user_center)
    public void userCenter() {
        startActivity(new Intent(getActivity(), UserCenterActivity.class));
    }


    /**
     * 消息通知
     */
    @OnClick(R.id.more_notification)
    public void userNotification() {
        ToastUtil.showMessage("开发中");
    }


    /**
     * 我的分享
     */
    @OnClick(R.id.item_share)
    public void myShare() {
        startActivity(new Intent(getActivity(), MyShareActivity.class));
    }

    /**
     * 我的问题
     */
    @OnClick(R.id.item_question)
    public void myQuestion() {
        startActivity(new Intent(getActivity(), MyQuestionActivity.class));

    }

    /**
     * 我的关注
     */
    @OnClick(R.id.item_follow)
    public void myFollow() {
        startActivity(new Intent(getActivity(), MyFollowActivity.class));

    }

    /**
     * 我的粉丝
     */
    @OnClick(R.id.item_fans)
    public void myFans() {
        startActivity(new Intent(getActivity(), MyFansActivity.class));

    }


    /**
     * 我的信息
     */
    @OnClick(R.id.item_me)
    public void myInfo() {
        // The extra "name" carries a fixed title string to UserActivity.
        startActivity(new Intent(getActivity(), UserActivity.class).putExtra("name", "我的资料"));
    }


    @OnClick(R.id.more_action_report)
    public void userReport() {
        startActivity(new Intent(getActivity(), AdminReportActivity.class));
    }


    /**
     * 权限管理
     */
    @OnClick(R.id.item_permission)
    public void toPermissionActivity() {
        startActivity(new Intent(getActivity(), PermissionActivity.class));
    }


    /**
     * 设置
     */
    @OnClick(R.id.item_settings)
    public void gotoSetting() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }


    /**
     * Without overlay permission, it shows a toast, opens the permission settings and returns
     * before touching the switch or AppSettings. Otherwise the switch is flipped first, and its
     * new state is the one value used for both AppSettings and CircularMenu. For example, a switch
     * that was off becomes on, setShowFloatMenu(true) is stored and show() is called.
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

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Paints the cached profile as soon as the views are bound, before any network reply.
        showUserInfo(AppSession.getInstance().getUserInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fragments switched with show/hide get no onResume when they reappear, so this repeats the
     * cached paint and the fetch each time the tab is shown again; hiding does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUserInfo(AppSession.getInstance().getUserInfo());
            fetchUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads state that screens opened from here can change, so the switch and badges match
        // it on return.
        itemFloatSwitch.setChecked(AppSettings.isShowFloatMenu());
        updateAccessibilityStatus();
        updateKeepLiveCount();
        updatePermissionCount();

        showUserInfo(AppSession.getInstance().getUserInfo());
        fetchUserInfo();
    }

    public void updateAccessibilityStatus() {
        boolean serviceEnabled = AccessibilityUtils.isServiceEnabled(getContext(), AccessibilityService.class);

        // The tip is hidden unconditionally; only the switch reflects whether the service is
        // enabled.
        itemAccessibilityTip.setVisibility(View.INVISIBLE);
        itemAccessibilitySwitch.setChecked(serviceEnabled);
    }


    /**
     * Zero hides the badge with INVISIBLE, which keeps its layout space so the row doesn't shift;
     * any other value, such as 2, makes it visible with the text "2".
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
     * Same zero rule as updateKeepLiveCount, fed by PermissionChecker's count of missing
     * permissions.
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
