/*
 * Binds EditorActivity's tabLayout field to the R.id.tabLayout view under the given root, which
 * defaults to the window's decor view, and unbind clears the field again.
 */
package com.evlanor.yichujifa.pro.ui.editor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class EditorActivity_ViewBinding implements Unbinder {
  private EditorActivity target;

  @UiThread
  public EditorActivity_ViewBinding(EditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditorActivity_ViewBinding(EditorActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TabLayout, and names the field in the message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorActivity target = this.target;
    // Calling unbind a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
  }
}
