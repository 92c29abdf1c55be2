/*
 * Binds AdminQuestionFragment's RecyclerView and SwipeRefreshLayout after the base binding's
 * constructor has run. unbind clears them and then calls BaseFragment_ViewBinding.unbind.
 */
package com.evlanor.yichujifa.pro.ui.community.admin;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class AdminQuestionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AdminQuestionFragment target;

  @UiThread
  public AdminQuestionFragment_ViewBinding(AdminQuestionFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AdminQuestionFragment target = this.target;
    // A second unbind throws here, before super.unbind is reached, so the base clears run only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
