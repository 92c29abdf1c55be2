/*
 * Extends the base fragment binding: it looks up the refresh layout, the list and the channel tab
 * strip in the fragment's view, stores them in the fragment's public fields, and clears them again
 * in unbind.
 */
package com.evlanor.yichujifa.pro.ui.community.ask;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

public class QuestionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private QuestionFragment target;

  @UiThread
  public QuestionFragment_ViewBinding(QuestionFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws at once, with a message naming the field, if the id is not found under
    // source.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.channel = Utils.findRequiredViewAsType(source, R.id.channel, "field 'channel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.channel = null;

    // The base binding is unbound last, after this class clears its own fields; a second unbind
    // throws before it gets here.
    super.unbind();
  }
}
