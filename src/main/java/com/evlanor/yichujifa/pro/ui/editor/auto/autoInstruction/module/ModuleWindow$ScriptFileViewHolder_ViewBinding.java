/*
 * Binds the name text view of a script cell in the module grid to the holder's name field, and
 * requires an R.id.name view under source. unbind nulls the field and throws when called a second
 * time.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.module;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class ModuleWindow$ScriptFileViewHolder_ViewBinding implements Unbinder {
  private ModuleWindow.ScriptFileViewHolder target;

  @UiThread
  public ModuleWindow$ScriptFileViewHolder_ViewBinding(ModuleWindow.ScriptFileViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModuleWindow.ScriptFileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
