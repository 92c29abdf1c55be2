/*
 * Hosts one UserQuestionFragment in the shared my-page layout for the signed-in user, after
 * tinting the status bar with the current theme colour.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

import theme.ThemeColors;

import session.AppSession;

public class MyQuestionActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_my;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ThemeColors.toStatusBarColor(ThemeColors.getCurrent()), false);
        setToolbarTitle("我的动态", R.id.toolbar);
        // The fragment is keyed by the session user's id, so a session user must exist before this
        // screen opens.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, UserQuestionFragment.newInstance(AppSession.getInstance().getUser().getId()))
                .commit();
    }
}
