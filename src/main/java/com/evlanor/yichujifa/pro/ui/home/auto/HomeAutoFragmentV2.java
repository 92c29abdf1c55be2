/*
 * Same three-tab screen and toolbar actions as HomeAutoFragment, wrapped in a navigation drawer.
 * onViewReady first sets up the pager, the tab labels and the menu listener. It then adds a
 * settings fragment into the drawer's nav_view container and ties the drawer to the toolbar's
 * navigation icon. Menu items open activities, show a tip, or run the accessibility and
 * control-node capture check after a one-second delay. The fragment stays registered with the
 * default EventBus from onCreate to onDestroy, so theme change events restyle the app bar, tabs
 * and toolbar.
 */
package com.evlanor.yichujifa.pro.ui.home.auto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.plugin.input.InputBroadActivity;
import com.evlanor.yichujifa.pro.service.accessibility.AccessibilityService;
import com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.home.auto.script.SceneFragment;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptRunningFragment;
import com.evlanor.yichujifa.pro.ui.home.setting.HomeSettingFragmentV2;
import com.evlanor.yichujifa.pro.ui.log.LogActivity;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeAppBarLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeTabLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeToolBar;
import com.evlanor.yichujifa.pro.ui.widget.viewPager.BaseViewPagerFragmentAdapter;

import app.ui.animation.ToastUtil;

import accessibility.util.AccessibilityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import capture.ControlNodeGrabber;

import theme.ThemeColors;

public class HomeAutoFragmentV2 extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.appbar)
    public ThemeAppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    public ThemeToolBar toolbar;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawerLayout;
    @BindView(R.id.tabLayout)
    public ThemeTabLayout tabLayout;

    /**
     * This class keeps its own static array, separate from HomeAutoFragment's, built once at class
     * load and shared by every V2 instance.
     */
    public static BaseFragment[] fragments = new BaseFragment[]{
            ScriptFragment.newInstance(),
            SceneFragment.newInstance(),
            ScriptRunningFragment.newInstance()
    };
    /**
     * Labels are matched to tabs by index, so the array may be no longer than the number of pages.
     */
    public String[] tabTitles = new String[]{
            "自动化", "场景", "运行中"
    };

    public HomeAutoFragmentV2(String title) {
        super(title);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_auto_v2, container, false);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        viewPager.setAdapter(new BaseViewPagerFragmentAdapter(getChildFragmentManager(), fragments, 1));
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            // Labels are set after setupWithViewPager, because that call recreates the tabs.
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        toolbar.setOnMenuItemClickListener(this);
        // The settings page is a child fragment placed in the drawer's nav_view container and
        // tagged "set".
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.nav_view, new HomeSettingFragmentV2("设置"), "set");
        // commitAllowingStateLoss does not throw if the state has already been saved, but the add
        // can then be lost on restore.
        ft.commitAllowingStateLoss();
        // Passing the toolbar makes the toggle own the toolbar's navigation icon, and tapping that
        // icon opens or closes the drawer.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(requireActivity(),
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // As a drawer listener, the toggle animates its icon with the drawer slide.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(Color.WHITE);
        // Done last, so the icon matches the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; registering the same subscriber twice makes
        // EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.item_input:
                intent = new Intent(getContext(), InputBroadActivity.class);
                getActivity().startActivity(intent);
                break;


            case R.id.item_monitor_capture: {
                // The capture check runs 1000 ms later on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(this::recheckAccessibility, 1000);
                break;
            }

            case R.id.item_keystore: {
                ToastUtil.showTip("暂未开放");
                break;
            }
            case R.id.item_log: {
                intent = new Intent(getContext(), LogActivity.class);
                getActivity().startActivity(intent);
                break;
            }
        }
        return false;
    }

    private void recheckAccessibility() {
        checkAccessibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChanged(ThemeColors.ThemeChangeEvent event) {
        appBarLayout.applyTheme();
        tabLayout.applyTheme();
        toolbar.applyTheme();
    }

    private void checkAccessibility() {
        // Without a service instance, the message depends on whether accessibility is enabled for
        // AccessibilityService in settings.
        BaseAccessibilityService service = BaseAccessibilityService.getInstance();
        if (service == null) {
            if (!AccessibilityUtils.isServiceEnabled(getContext(), AccessibilityService.class)) {
                ToastUtil.show("请先开启无障碍功能");
                AccessibilityUtils.openAccessibilitySettings(getContext());
            } else {
                ToastUtil.show("无障碍功能已开启，但却未运行，请尝试重启手机");
            }
            return;
        }
        // A null result from grab stops the check with a failure toast.
        ControlNodeGrabber grabber = ControlNodeGrabber.of(BaseAccessibilityService.getInstance()).grab();
        if (grabber == null) {
            ToastUtil.show("抓取控件节点失败");
            return;
        }
        grabber.show();
    }
}
