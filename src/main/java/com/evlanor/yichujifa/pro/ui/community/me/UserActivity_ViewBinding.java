/*
 * Binds UserActivity's pager and tab layout from a view tree and clears them again on unbind, in
 * ButterKnife's binding style.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class UserActivity_ViewBinding implements Unbinder {
    private UserActivity target;

    @UiThread
    public UserActivity_ViewBinding(UserActivity target) {
        // Without a source view, the activity's decor view is searched, so the layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserActivity_ViewBinding(UserActivity target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling both this reference and the activity's fields lets the views be released.
            this.target = null;
            target.viewPager = null;
            target.tabLayout = null;
        }
    }
}
