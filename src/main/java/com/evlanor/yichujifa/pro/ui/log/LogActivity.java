/*
 * Shows one ViewPager tab per log console, backed by two parallel lists in which logs[i],
 * fragments[i] and tab i must always refer to the same console. The first consoles come from
 * LogManager, and EventBus events on the main thread add a tab when a script starts and refresh
 * labels when one ends. A long press on a tab opens a close menu. Index 0 is treated as the system
 * log and is never removed. After every change, refreshTabs rebuilds the tab labels and listeners.
 */
package com.evlanor.yichujifa.pro.ui.log;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.calvevan.codeutils.util.SnackbarUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.widget.viewPager.BaseViewPagerFragmentAdapter;

import app.console.LogConsole;
import app.console.LogManager;

import events.ScriptContextHolder;
import events.ScriptRuntimeHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    /**
     * Passed to the pager adapter; it is edited only together with logs so the indices stay
     * aligned.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<LogConsole> logs = new ArrayList<>();

    /**
     * Relies on the tab count equalling logs.size(); a shorter logs list would make logs.get(i)
     * throw.
     */
    private void refreshTabs() {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        pagerAdapter.notifyDataSetChanged();
        // setupWithViewPager recreates the tabs from the adapter, so labels and long-click
        // listeners must be applied again after every refresh.
        tabLayout.setupWithViewPager(viewPager);
        Log.d("FASFF", fragments.toString());

        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            LogConsole e = logs.get(i);

            tabLayout.getTabAt(i).view.setOnLongClickListener((v) -> LogActivity.this.showTabMenu(e, v));

            if (i == 0)
                tabLayout.getTabAt(i).setText(e.getName());
            else {
                // Non-system tabs get a small "[已结束]" suffix once the console's host reports it
                // has ended.
                boolean b = e.getHost().isEnded();
                tabLayout.getTabAt(i).setText(Html.fromHtml(e.getName() + (b ? "&nbsp;&nbsp;<small>[已结束]</small>" : "")));
            }
        }
    }

    private boolean showTabMenu(LogConsole e, View v) {

        PopupMenu popup = new PopupMenu(LogActivity.this, v);
        popup.getMenu().add(0, 0, 0, "关闭");
        popup.getMenu().add(0, 1, 0, "关闭其它");
        popup.getMenu().add(0, 2, 0, "关闭所有");

        popup.setOnMenuItemClickListener((mi) -> onPopupItemClick(e, mi));

        popup.show();
        // Returning false leaves the long click reported as not consumed.
        return false;
    }

    private boolean onPopupItemClick(LogConsole e, MenuItem mi) {
        // Item ids match the menu built in showTabMenu: 0 closes this tab, 1 closes the others and
        // 2 closes all.
        switch (mi.getItemId()) {
            case 0:
                closeLog(e);
                break;
            // There is no break, so after swapping the exclusion to logs[0] this case falls
            // through to the close-others code.
            case 2:
                // closing all keeps only the first (system) log
                e = logs.get(0);
            case 1:
                closeOtherLogs(e);
                break;
        }
        return false;
    }

    /**
     * Keeps index 0 and the exclusion in their original order and unregisters every other console
     * from LogManager, e.g. [sys, A, B] excluding B becomes [sys, B]; excluding sys leaves [sys].
     */
    private void closeOtherLogs(LogConsole exclusion) {
        synchronized (logs) {
            List<LogConsole> tempLogs = new ArrayList<>();
            List<BaseFragment> tempFragments = new ArrayList<>();
            for (int i = 0; i < logs.size(); ++i) {
                LogConsole e = logs.get(i);
                if (i == 0 || e == exclusion) {
                    tempLogs.add(e);
                    tempFragments.add(this.fragments.get(i));
                } else
                    LogManager.getInstance().removeConsole(e);
            }
            // Cleared and refilled in place, so the fields keep referring to the same list
            // objects.
            logs.clear();
            fragments.clear();
            logs.addAll(tempLogs);
            fragments.addAll(tempFragments);
        }
        refreshTabs();
        viewPager.setCurrentItem(0);
    }

    /**
     * Refuses to close index 0 or a console whose host is still running; otherwise it removes the
     * same index from both lists so they stay aligned.
     */
    private void closeLog(LogConsole e) {
        if (e == logs.get(0)) {
            SnackbarUtils.with(getContentView()).setMessage("系统日志无法关闭").show();
            return;
        }
        synchronized (logs) {
            for (int i = 0; i < logs.size(); ++i) {
                if (logs.get(i) != e) continue;

                if (!e.getHost().isEnded()) {
                    SnackbarUtils.with(getContentView()).setMessage("该自动化还在运行，先停止它").showError();
                    break;
                }
                LogManager.getInstance().removeConsole(e);
                logs.remove(i);
                fragments.remove(i);
                break;
            }
        }
        // Runs even when nothing was removed, and always returns to the first tab.
        refreshTabs();
        viewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScriptStart(ScriptRuntimeHolder e) {
        // The new console is appended to both lists, so its tab appears last.
        LogConsole console = LogConsole.getConsole(e.context);
        LogFragment fragment = new LogFragment(console);

        logs.add(console);
        fragments.add(fragment);

        viewPager.getAdapter().notifyDataSetChanged();
        refreshTabs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScriptEnd(ScriptContextHolder e) {
        viewPager.getAdapter().notifyDataSetChanged();
        refreshTabs();
    }

    private void initFragments() {
        // Fragments are built in the same order as the consoles, which sets up the index alignment
        // that everything else depends on.
        logs.addAll(LogManager.getInstance().getConsoles());
        for (LogConsole e : logs) fragments.add(new LogFragment(e));

        viewPager.setAdapter(new BaseViewPagerFragmentAdapter(getSupportFragmentManager(), fragments, 1));

        refreshTabs();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_log;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so script events only reach a live
        // activity.
        EventBus.getDefault().register(this);

        setToolbarTitle("日志", R.id.toolbar);
        initFragments();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_log, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
