/*
 * Fills the activity's pager and tab fields from its view tree and clears them again on unbind.
 */
package com.evlanor.yichujifa.pro.ui.community.admin;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class AdminVerifyActivity_ViewBinding implements Unbinder {
  private AdminVerifyActivity target;

  @UiThread
  public AdminVerifyActivity_ViewBinding(AdminVerifyActivity target) {
    // Without an explicit root, the window's decor view is searched, so any view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminVerifyActivity_ViewBinding(AdminVerifyActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here at bind time rather than later.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminVerifyActivity target = this.target;
    // unbind works once; a second call throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
