/*
 * Binds SelectColorActivity's views by id and routes their events to it. The colour label and
 * image view are stored into the activity's fields. The pen icon gets a touch listener that calls
 * onTouch, and the four arrow buttons get debounced click listeners that call onClick. The binder
 * keeps each view it attached a listener to, so unbind can clear the activity's fields and detach
 * every listener; a second unbind throws IllegalStateException.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

public class SelectColorActivity_ViewBinding implements Unbinder {
  private SelectColorActivity target;

  private View zxView;

  private View leftView;

  private View rightView;

  private View topView;

  private View bottomView;

  @UiThread
  public SelectColorActivity_ViewBinding(SelectColorActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public SelectColorActivity_ViewBinding(final SelectColorActivity target, View source) {
    this.target = target;

    target.showColor = Utils.findRequiredViewAsType(source, R.id.findColor_showColor, "field 'showColor'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.findColor_image, "field 'imageView'", ImageView.class);
    View view;
    // One lookup serves both the zx field and its touch listener; the quoted description names
    // them in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.findColor_zx, "field 'zx' and method 'onTouch'");
    target.zx = Utils.castView(view, R.id.findColor_zx, "field 'zx'", ImageView.class);
    zxView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.findColor_left, "method 'onClick'");
    leftView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after the last one, so rapid
    // taps may nudge the icon fewer times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.findColor_right, "method 'onClick'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.findColor_top, "method 'onClick'");
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.findColor_bottom, "method 'onClick'");
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectColorActivity target = this.target;
    // Clearing target first makes a repeated call fail here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showColor = null;
    target.imageView = null;
    target.zx = null;

    zxView.setOnTouchListener(null);
    zxView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    topView.setOnClickListener(null);
    topView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
  }
}
