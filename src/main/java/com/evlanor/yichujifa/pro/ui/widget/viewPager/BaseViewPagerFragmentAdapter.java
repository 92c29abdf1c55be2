/*
 * Serves pages straight from the fragment list it is given, which is stored rather than copied, so
 * changes to that list show after notifyDataSetChanged. Per-instance item ids and POSITION_NONE
 * make the pager rebuild its pages on each change instead of keeping them by position.
 */
package com.evlanor.yichujifa.pro.ui.widget.viewPager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlanor.yichujifa.pro.ui.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

/** Pages of fragments; the list may change, and a change redraws every page. */
public class BaseViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public BaseViewPagerFragmentAdapter(FragmentManager manager, List<BaseFragment> fragments, int behavior) {
        super(manager, behavior);
        this.fragments = fragments;
    }

    public BaseViewPagerFragmentAdapter(FragmentManager manager, BaseFragment[] fragments, int behavior) {
        // Arrays.asList is backed by the array and cannot grow or shrink.
        this(manager, Arrays.asList(fragments), behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id. Tying the id to the instance keeps a
        // replaced fragment at the same position from reusing the old one.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as gone on each change, so all pages are fetched again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
