/*
 * Binds SimpleEditorActivity's container field to the R.id.container FrameLayout under the given
 * root, which defaults to the window's decor view, and unbind clears the field again.
 */
package com.evlanor.yichujifa.pro.ui.editor;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class SimpleEditorActivity_ViewBinding implements Unbinder {
  private SimpleEditorActivity target;

  @UiThread
  public SimpleEditorActivity_ViewBinding(SimpleEditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleEditorActivity_ViewBinding(SimpleEditorActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a FrameLayout, and names the field in the message.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleEditorActivity target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
