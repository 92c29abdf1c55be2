/*
 * Binds HomeAutoFragmentV2's five view fields, including the drawer, by looking up ids in the
 * inflated view, and clears them again when unbound.
 */
package com.evlanor.yichujifa.pro.ui.home.auto;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeAppBarLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeTabLayout;
import com.evlanor.yichujifa.pro.ui.widget.theme.ThemeToolBar;

import butterknife.internal.Utils;

public class HomeAutoFragmentV2_ViewBinding extends BaseFragment_ViewBinding {
  private HomeAutoFragmentV2 target;

  @UiThread
  public HomeAutoFragmentV2_ViewBinding(HomeAutoFragmentV2 target, View source) {
    super(target, source);

    this.target = target;

    // Optional lookups leave a field null when the id is absent from the layout, which is why the
    // target fields must be non-private.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", ThemeAppBarLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", ThemeToolBar.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tabLayout, "field 'tabLayout'", ThemeTabLayout.class);
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    HomeAutoFragmentV2 target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Subclass fields are nulled before super.unbind clears the base class bindings.
    target.viewPager = null;
    target.appBarLayout = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.drawerLayout = null;

    super.unbind();
  }
}
