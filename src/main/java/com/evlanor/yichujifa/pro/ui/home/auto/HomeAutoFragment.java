/*
 * Builds a tab screen with three pages and handles the toolbar's menu actions. onViewReady runs
 * once the views are bound: it hands the static page fragments to the pager and then sets the tab
 * labels. onMenuItemClick either opens an activity, shows a tip, or runs an accessibility check
 * one second later. That check reads the accessibility service singleton and then either points
 * the user to settings or shows a capture of the screen's control nodes. The fragment stays
 * registered with the default EventBus from onCreate to onDestroy, so theme change events can
 * restyle the app bar, tabs and toolbar.
 */
package com.evlanor.yichujifa.pro.ui.home.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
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

public class HomeAutoFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.appbar)
    public ThemeAppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    public ThemeToolBar toolbar;
    @BindView(R.id.tabLayout)
    public ThemeTabLayout tabLayout;

    /**
     * Static, so these three page instances are created once when the class loads and are shared
     * by every HomeAutoFragment; their order sets the page order.
     */
    public static BaseFragment[] fragments = new BaseFragment[]{
            ScriptFragment.newInstance(),
            SceneFragment.newInstance(),
            ScriptRunningFragment.newInstance()
    };
    /**
     * Titles match fragments by index; getTabAt returns null past the last tab, so this array must
     * not be longer than the page count.
     */
    public String[] tabTitles = new String[]{
            "自动化", "场景", "运行中"
    };

    public HomeAutoFragment(String title) {
        super(title);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_auto, container, false);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new BaseViewPagerFragmentAdapter(getChildFragmentManager(), fragments, 1));
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels must be set after
        // this call or they are replaced.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; EventBus throws if the same subscriber registers
        // twice.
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
                // Runs the capture check 1000 ms later on the main looper rather than inside the
                // click callback.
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
        // A null singleton means no service instance is running; the enabled-in-settings query
        // then decides which of the two messages to show.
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
        // A null grabber ends the check with a failure toast; otherwise show displays the captured
        // nodes.
        ControlNodeGrabber grabber = ControlNodeGrabber.of(BaseAccessibilityService.getInstance()).grab();
        if (grabber == null) {
            ToastUtil.show("抓取控件节点失败");
            return;
        }
        grabber.show();
    }
}
