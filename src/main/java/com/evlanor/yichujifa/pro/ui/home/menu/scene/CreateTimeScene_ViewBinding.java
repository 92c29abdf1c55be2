/*
 * Connects clicks on twelve views of the CreateTimeScene layout to its handler methods and keeps a
 * reference to each view so unbind can detach them. The time, script, close and confirm views each
 * call their own no-argument method. All eight week views call selectWeek with the clicked view,
 * so one method can read both the id and the checked state. Each listener is a ButterKnife
 * DebouncingOnClickListener, so repeated clicks are debounced before reaching the target.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateTimeScene_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind call fail.
   */
  private CreateTimeScene target;
  
  /**
   * The view fields are kept only so unbind can clear their listeners and drop the references.
   */
  private View itemTimeView;
  
  private View itemScriptView;
  
  private View closeView;
  
  private View goneView;
  
  private View week0View;
  
  private View week1View;
  
  private View week2View;
  
  private View week3View;
  
  private View week4View;
  
  private View week5View;
  
  private View week6View;
  
  private View week7View;
  
  @UiThread
  public CreateTimeScene_ViewBinding(CreateTimeScene target) {
    // Passes the popup itself as the root view to search, which works because CreateTimeScene is a
    // View.
    this(target, target);
  }
  
  @UiThread
  public CreateTimeScene_ViewBinding(final CreateTimeScene target, View source) {
    this.target = target;
    
    View view;
    // findRequiredView throws when the id is absent from source. The quoted text names the handler
    // in that error.
    view = Utils.findRequiredView(source, R.id.item_time, "method 'selectTime'");
    itemTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_script, "method 'selectScript'");
    itemScriptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectScript();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.gone, "method 'gone'");
    goneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gone();
      }
    });
    // The week views pass p0, the clicked view, so selectWeek can switch on its id and read its
    // checked state.
    view = Utils.findRequiredView(source, R.id.week_0, "method 'selectWeek'");
    week0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWeek(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_1, "method 'selectWeek'");
    week1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWeek(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_2, "method 'selectWeek'");
    week2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWeek(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_3, "method 'selectWeek'");
    week3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWeek(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_4, "method 'selectWeek'");
    week4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWeek(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_5, "method 'selectWeek'");
    week5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWeek(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_6, "method 'selectWeek'");
    week6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWeek(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_7, "method 'selectWeek'");
    week7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWeek(p0);
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws instead of dereferencing views that were already cleared.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    target = null;
    itemTimeView.setOnClickListener(null);
    itemTimeView = null;
    itemScriptView.setOnClickListener(null);
    itemScriptView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    goneView.setOnClickListener(null);
    goneView = null;
    week0View.setOnClickListener(null);
    week0View = null;
    week1View.setOnClickListener(null);
    week1View = null;
    week2View.setOnClickListener(null);
    week2View = null;
    week3View.setOnClickListener(null);
    week3View = null;
    week4View.setOnClickListener(null);
    week4View = null;
    week5View.setOnClickListener(null);
    week5View = null;
    week6View.setOnClickListener(null);
    week6View = null;
    week7View.setOnClickListener(null);
    week7View = null;
  }
}
