/*
 * Binds the question form's fields from its view tree and wires the reward row's click to
 * setScore, undoing both on unbind.
 */
package com.evlanor.yichujifa.pro.ui.community.ask;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.widget.SelectImageRecyclerview;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AskPostActivity_ViewBinding implements Unbinder {
  private AskPostActivity target;

  /**
   * Kept so unbind can detach the click listener set below.
   */
  private View scoreView;

  @UiThread
  public AskPostActivity_ViewBinding(AskPostActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AskPostActivity_ViewBinding(final AskPostActivity target, View source) {
    this.target = target;

    // Each required lookup throws at bind time if the id is missing or the view has another type.
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'content'", EditText.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.images, "field 'recyclerview'", SelectImageRecyclerview.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_score, "method 'setScore'");
    scoreView = view;
    // Rapid repeat clicks are dropped by the debouncing listener, so a quick double tap opens one
    // reward dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setScore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AskPostActivity target = this.target;
    // A second unbind throws, as the first one nulls target; the listener is removed after the
    // fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.score = null;
    target.title = null;
    target.content = null;
    target.recyclerview = null;

    scoreView.setOnClickListener(null);
    scoreView = null;
  }
}
