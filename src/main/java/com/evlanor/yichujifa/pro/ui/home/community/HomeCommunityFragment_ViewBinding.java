/*
 * Binds the four views of HomeCommunityFragment by id after the base class does its own binding,
 * and clears them again on unbind. unbind may run once; target13 records whether the binding is
 * still live.
 */
package com.evlanor.yichujifa.pro.ui.home.community;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeAppBarLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeTabLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeToolBar;

public class HomeCommunityFragment_ViewBinding extends BaseFragment_ViewBinding {
    private HomeCommunityFragment target13;

    @UiThread
    public HomeCommunityFragment_ViewBinding(HomeCommunityFragment target, View source) {
        super(target, source);
        this.target13 = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", ThemeAppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", ThemeToolBar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", ThemeTabLayout.class);
    }

    @Override
    public void unbind() {
        HomeCommunityFragment target = this.target13;
        // A null target means unbind already ran, so a second call fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target13 = null;

        target.viewPager = null;
        target.appBarLayout = null;
        target.toolbar = null;
        target.tabLayout = null;

        // Base unbind runs last, after this class's fields are cleared.
        super.unbind();
    }
}
