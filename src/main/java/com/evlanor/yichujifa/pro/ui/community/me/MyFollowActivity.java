/*
 * Hosts one UserFollowFragment in the shared my-page layout for the signed-in user, after tinting
 * the status bar with the current theme colour.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

import theme.ThemeColors;

import session.AppSession;

public class MyFollowActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_my;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ThemeColors.toStatusBarColor(ThemeColors.getCurrent()), false);
        setToolbarTitle("我关注的人", R.id.toolbar);
        // The session user's id is read here, so a session user must be set before this activity
        // starts.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, UserFollowFragment.newInstance(AppSession.getInstance().getUser().getId()))
                .commit();
    }
}
