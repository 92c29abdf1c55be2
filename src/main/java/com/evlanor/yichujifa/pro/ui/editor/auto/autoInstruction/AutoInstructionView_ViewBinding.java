/*
 * Connects an AutoInstructionView to the views under a source view. The constructor looks up each
 * required id and assigns title, info, icon and the two follow items to the target's fields. It
 * also attaches debounced click listeners that call collect, unCollect, assignClick and close. The
 * four clickable views are kept here so unbind can detach their listeners; unbind also clears the
 * target's fields and may be called only once.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class AutoInstructionView_ViewBinding implements Unbinder {
  private AutoInstructionView target;

  private View itemCollectView;

  private View itemUnCollectView;

  private View itemVarAssignView;

  private View closeView;

  @UiThread
  public AutoInstructionView_ViewBinding(final AutoInstructionView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing under source and names the field or method in the
    // message, so a layout lacking any of these ids fails at bind time instead of at first use.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_collect, "field 'item_collect' and method 'collect'");
    target.item_collect = view;
    itemCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collect(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_un_collect, "field 'item_un_collect' and method 'unCollect'");
    target.item_un_collect = view;
    itemUnCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unCollect(v);
      }
    });
    // The assign and close items have no field on the target; only the reference kept here lets
    // unbind remove their listeners.
    view = Utils.findRequiredView(source, R.id.item_var_assign, "method 'assignClick'");
    itemVarAssignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.assignClick();
      }
    });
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
  @CallSuper
  public void unbind() {
    AutoInstructionView target = this.target;
    // this.target is cleared before anything else, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.info = null;
    target.icon = null;
    target.item_collect = null;
    target.item_un_collect = null;

    // Removing the listeners drops the anonymous classes that capture the target, so the views no
    // longer reach it.
    itemCollectView.setOnClickListener(null);
    itemCollectView = null;
    itemUnCollectView.setOnClickListener(null);
    itemUnCollectView = null;
    itemVarAssignView.setOnClickListener(null);
    itemVarAssignView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
