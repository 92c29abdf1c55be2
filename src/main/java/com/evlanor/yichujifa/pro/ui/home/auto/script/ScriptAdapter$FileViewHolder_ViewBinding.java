/*
 * Looks up the required TextView with id name in a holder's item view and stores it in the
 * holder's name field, and unbind releases that reference and refuses a second call.
 */
package com.evlanor.yichujifa.pro.ui.home.auto.script;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class ScriptAdapter$FileViewHolder_ViewBinding implements Unbinder {
  private ScriptAdapter.FileViewHolder target;

  @UiThread
  public ScriptAdapter$FileViewHolder_ViewBinding(ScriptAdapter.FileViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScriptAdapter.FileViewHolder target = this.target;
    // A second unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
