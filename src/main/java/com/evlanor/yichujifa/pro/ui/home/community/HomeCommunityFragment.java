/*
 * Hosts the community section as three tabs (ask, share, follow) in a ViewPager linked to a tab
 * layout under a themed app bar. Its view fields are filled by HomeCommunityFragment_ViewBinding.
 * Pager and tabs are set up once the content view exists, and theme change events re-apply colours
 * to the app bar, tabs and toolbar.
 */
package com.evlanor.yichujifa.pro.ui.home.community;

import android.os.Bundle;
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
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.community.ask.QuestionFragment;
import com.evlanor.yichujifa.pro.ui.community.share.FollowShareFragment;
import com.evlanor.yichujifa.pro.ui.community.share.ShareFragment;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeAppBarLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeTabLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeToolBar;
import com.evlanor.yichujifa.pro.ui.widget.viewPager.BaseViewPagerFragmentAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import theme.ThemeColors;

public class HomeCommunityFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Static, so these page instances are shared by every HomeCommunityFragment; their order must
     * match tabTitles.
     */
    public static BaseFragment[] fragments = {
            new QuestionFragment(),
            new ShareFragment(),
            new FollowShareFragment(),
    };

    /**
     * Entry i becomes the title of tab i, so the array length must not exceed the number of pages.
     */
    public String[] tabTitles = {"提问", "共享", "关注"};

    @BindView(R.id.toolbar)
    public ThemeToolBar toolbar;
    @BindView(R.id.appbar)
    public ThemeAppBarLayout appBarLayout;
    @BindView(R.id.tabLayout)
    public ThemeTabLayout tabLayout;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    public HomeCommunityFragment(String s) {
        super(s);
    }

    @Override
    public void onContentViewCreated() {
        super.onContentViewCreated();
        viewPager.setOffscreenPageLimit(0);
        // Child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new BaseViewPagerFragmentAdapter(
                getChildFragmentManager(),
                fragments,
                0
        ));
        // setupWithViewPager builds one tab per page, and the loop then overwrites their titles;
        // three pages and three titles keep getTabAt from returning null.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_community, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChanged(ThemeColors.ThemeChangeEvent event) {
        appBarLayout.applyTheme();
        tabLayout.applyTheme();
        toolbar.applyTheme();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        item.getItemId();
        return false;
    }
}
