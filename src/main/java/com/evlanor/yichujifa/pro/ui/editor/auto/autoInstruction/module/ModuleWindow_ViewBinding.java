/*
 * Binds ModuleWindow's grid, title and close button on top of the window binding from
 * BottomMenuWindow_ViewBinding. The constructor runs the superclass binding first, then assigns
 * recyclerView and title and attaches a debounced close listener. unbind clears these fields and
 * the listener before calling the superclass unbind, so teardown runs in reverse order.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.module;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow_ViewBinding;

public class ModuleWindow_ViewBinding extends BottomMenuWindow_ViewBinding {
  private ModuleWindow target;

  private View closeView;

  @UiThread
  public ModuleWindow_ViewBinding(ModuleWindow target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.instructions, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ModuleWindow target = this.target;
    // A repeated unbind throws here, before the superclass unbind is reached a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;

    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
