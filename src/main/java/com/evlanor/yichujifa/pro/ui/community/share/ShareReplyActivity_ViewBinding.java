/*
 * Binds the title and content EditTexts and the image-picker list of ShareReplyActivity from a
 * view tree, and nulls those fields again on unbind.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.widget.SelectImageRecyclerview;

import butterknife.internal.Utils;

public class ShareReplyActivity_ViewBinding implements Unbinder {
  private ShareReplyActivity target;

  @UiThread
  public ShareReplyActivity_ViewBinding(ShareReplyActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareReplyActivity_ViewBinding(ShareReplyActivity target, View source) {
    this.target = target;

    // Optional lookups leave a field null when its id is absent from the layout instead of
    // failing.
    target.title = Utils.findOptionalViewAsType(source, R.id.item_title, "field 'title'", EditText.class);
    target.content = Utils.findOptionalViewAsType(source, R.id.item_content, "field 'content'", EditText.class);
    target.recyclerview = Utils.findOptionalViewAsType(source, R.id.images, "field 'recyclerview'", SelectImageRecyclerview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareReplyActivity m_target = target;
    // A second unbind call throws, because target was cleared by the first one.
    if (m_target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    m_target.title = null;
    m_target.content = null;
    m_target.recyclerview = null;
  }
}
