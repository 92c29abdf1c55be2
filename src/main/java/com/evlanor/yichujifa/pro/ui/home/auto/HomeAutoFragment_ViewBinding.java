/*
 * Binds HomeAutoFragment's four view fields by id from the inflated view and nulls them again on
 * unbind.
 */
package com.evlanor.yichujifa.pro.ui.home.auto;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeAppBarLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeTabLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeToolBar;

import butterknife.internal.Utils;

public class HomeAutoFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HomeAutoFragment target;

  @UiThread
  public HomeAutoFragment_ViewBinding(HomeAutoFragment target, View source) {
    super(target, source);

    this.target = target;

    // An absent id leaves the field null instead of failing.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", ThemeAppBarLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", ThemeToolBar.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tabLayout, "field 'tabLayout'", ThemeTabLayout.class);
  }

  @Override
  public void unbind() {
    HomeAutoFragment target = this.target;
    // The target reference is dropped first, so a repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.tabLayout = null;

    // The base class bindings are released after this class's own fields.
    super.unbind();
  }
}
