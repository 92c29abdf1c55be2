/*
 * Wires the create button in KeyStoreActivity's layout to createKeyStore with a debounced click
 * listener, and removes that listener on unbind. No fields are bound, so unbind only clears the
 * target and the listener; a second call throws.
 */
package com.evlanor.yichujifa.pro.ui.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class KeyStoreActivity_ViewBinding implements Unbinder {
  private KeyStoreActivity target;

  private View createView;

  @UiThread
  public KeyStoreActivity_ViewBinding(KeyStoreActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set or the
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KeyStoreActivity_ViewBinding(final KeyStoreActivity target, View source) {
    this.target = target;

    View view;
    // The view is kept only so unbind can later remove its listener.
    view = Utils.findRequiredView(source, R.id.create, "method 'createKeyStore'");
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createKeyStore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second unbind, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    createView.setOnClickListener(null);
    createView = null;
  }
}
