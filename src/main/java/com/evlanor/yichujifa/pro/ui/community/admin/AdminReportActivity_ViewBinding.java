/*
 * Binds AdminReportActivity's RecyclerView and SwipeRefreshLayout, searching the window's decor
 * view when given only the activity. No click listeners are attached. Unlike the fragment bindings
 * it has no base binding, so unbind clears only these two fields.
 */
package com.evlanor.yichujifa.pro.ui.community.admin;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class AdminReportActivity_ViewBinding implements Unbinder {
  private AdminReportActivity target;

  @UiThread
  public AdminReportActivity_ViewBinding(AdminReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminReportActivity_ViewBinding(AdminReportActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminReportActivity target = this.target;
    // A second unbind throws instead of repeating the clears.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
