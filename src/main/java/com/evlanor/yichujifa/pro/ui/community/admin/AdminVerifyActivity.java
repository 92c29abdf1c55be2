/*
 * Shows two pending-review lists as swipeable pages with matching tabs: onCreate builds the
 * fragment list, hands it to a pager adapter, then links the tab strip to the pager and labels its
 * two tabs.
 */
package com.evlanor.yichujifa.pro.ui.community.admin;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AdminVerifyActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;
    /**
     * Page order here is tab order; the adapter reads this list for both its page count and its
     * pages.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_verify_admin;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.add(AdminQuestionFragment.newInstance());
        fragments.add(AdminShareFragment.newInstance());

        setToolbarTitle("待审核", R.id.toolbar);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, so indices 0 and 1 exist only
        // because two fragments were added above; the adapter gives no page titles, so the tabs
        // are labelled here.
        tabLayout.getTabAt(0).setText("提问");
        tabLayout.getTabAt(1).setText("动态");
    }

}
