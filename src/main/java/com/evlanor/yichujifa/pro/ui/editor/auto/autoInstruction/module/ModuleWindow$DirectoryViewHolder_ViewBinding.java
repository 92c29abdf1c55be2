/*
 * Binds the name text view of a directory cell in the module grid to the holder's name field, and
 * requires the R.id.name view to exist under source. unbind clears that field and throws if the
 * bindings were already cleared.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.module;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class ModuleWindow$DirectoryViewHolder_ViewBinding implements Unbinder {
  private ModuleWindow.DirectoryViewHolder target;

  @UiThread
  public ModuleWindow$DirectoryViewHolder_ViewBinding(ModuleWindow.DirectoryViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleWindow.DirectoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
