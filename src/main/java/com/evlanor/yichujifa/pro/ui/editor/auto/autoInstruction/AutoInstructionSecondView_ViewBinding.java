/*
 * Binds AutoInstructionSecondView's list and title by ID and routes clicks on the close control to
 * close through a debouncing listener. unbind clears both fields and the click listener, and
 * throws if called twice.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class AutoInstructionSecondView_ViewBinding implements Unbinder {
  private AutoInstructionSecondView target;

  private View closeView;

  @UiThread
  public AutoInstructionSecondView_ViewBinding(final AutoInstructionSecondView target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.instructions, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The close control is kept only in this binding so unbind can clear its click listener.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoInstructionSecondView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
