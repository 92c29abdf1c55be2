/*
 * Finds LogActivity's viewPager and tabLayout by id in the given view tree (the window's decor
 * view when only the activity is passed) and assigns them to its public fields. unbind nulls both
 * fields and the target; a second call throws IllegalStateException.
 */
package com.evlanor.yichujifa.pro.ui.log;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlanor.yichujifa.pro.R;

public class LogActivity_ViewBinding implements Unbinder {
    private LogActivity target;

    @UiThread
    public LogActivity_ViewBinding(LogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LogActivity_ViewBinding(LogActivity target, View source) {
        this.target = target;

        // The "required" lookups fail with a message naming the field when the id is not found,
        // rather than leaving the field null.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LogActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a repeated unbind throw.
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
    }
}
