/*
 * Connects FollowShareFragment's swipeRefreshLayout and recyclerView fields to the views found by
 * id under the given root, after passing the same target and root to the base binding, and clears
 * them again on unbind.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class FollowShareFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FollowShareFragment target;

  @UiThread
  public FollowShareFragment_ViewBinding(FollowShareFragment target, View source) {
    super(target, source);

    this.target = target;

    // An optional lookup: if the layout has no such id, the field is left null instead of failing
    // here.
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FollowShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call fails the check above and
    // throws instead of running twice.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;

    super.unbind();
  }
}
