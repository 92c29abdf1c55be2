/*
 * Binds the answer form's title box, content box and image picker from its view tree and clears
 * them on unbind.
 */
package com.evlanor.yichujifa.pro.ui.community.ask;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.widget.SelectImageRecyclerview;

import butterknife.internal.Utils;

public class AskReplyActivity_ViewBinding implements Unbinder {
  private AskReplyActivity target;

  @UiThread
  public AskReplyActivity_ViewBinding(AskReplyActivity target) {
    // The window's decor view serves as the root when none is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AskReplyActivity_ViewBinding(AskReplyActivity target, View source) {
    this.target = target;

    // Each lookup throws at bind time if the id is missing or the view has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'content'", EditText.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.images, "field 'recyclerview'", SelectImageRecyclerview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AskReplyActivity target = this.target;
    // unbind may run once; a second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.recyclerview = null;
  }
}
