package com.evlanor.yichujifa.pro.ui.community.ask;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.widget.SelectImageRecyclerview;

import bindings.ButterClickListener;
import bindings.ViewFinder;

/**
 * Binds AskPostActivity's fields and routes clicks on item_score to setScore.
 */
public class AskPostActivity_ViewBinding implements Unbinder {
  private AskPostActivity target;

  /**
   * Kept so unbind can remove the click listener, which holds a reference to the activity.
   */
  private View scoreView;

  @UiThread
  public AskPostActivity_ViewBinding(AskPostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AskPostActivity_ViewBinding(final AskPostActivity target, View source) {
    this.target = target;

    target.score = ViewFinder.findRequiredViewAsType(source, R.IdResources.score, "field 'score'", TextView.class);
    target.title = ViewFinder.findRequiredViewAsType(source, R.IdResources.item_title, "field 'title'", EditText.class);
    target.content = ViewFinder.findRequiredViewAsType(source, R.IdResources.item_content, "field 'content'", EditText.class);
    target.recyclerview = ViewFinder.findRequiredViewAsType(source, R.IdResources.images, "field 'recyclerview'", SelectImageRecyclerview.class);
    View view;
    view = ViewFinder.findRequiredView(source, R.IdResources.item_score, "method 'setScore'");
    scoreView = view;
    // The listener calls the final constructor parameter, not the field, so clearing this.target
    // in unbind does not affect it.
    view.setOnClickListener(new ButterClickListener() {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.score = null;
    target.title = null;
    target.content = null;
    target.recyclerview = null;

    // The listener is removed before the view reference is dropped. scoreView is always set in the
    // constructor.
    scoreView.setOnClickListener(null);
    scoreView = null;
  }
}
