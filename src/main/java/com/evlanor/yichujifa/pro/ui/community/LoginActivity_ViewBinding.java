/*
 * Wires LoginActivity to its layout. The one-argument constructor searches the window's decor
 * view. The two-argument constructor stores the two form containers and timerSend in the
 * activity's fields, and attaches debouncing click listeners that call the activity's handlers.
 * Every clickable view is kept in a field so unbind can detach its listener and drop the
 * reference.
 */
package com.evlanor.yichujifa.pro.ui.community;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private LoginActivity target;

  private View timerSendView;

  private View qqLoginView;

  private View wxLoginView;

  private View userLoginView;

  private View phoneLoginView;

  private View loginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.form_user_login = Utils.findRequiredView(source, R.id.form_user_login, "field 'form_user_login'");
    target.form_phone_login = Utils.findRequiredView(source, R.id.form_phone_login, "field 'form_phone_login'");
    // One lookup serves both the timerSend field and the sendCode listener, and the description
    // names both for the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.timerSend, "field 'timerSend' and method 'sendCode'");
    target.timerSend = Utils.castView(view, R.id.timerSend, "field 'timerSend'", TextView.class);
    timerSendView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on one another, so a quick
    // double tap does not run sendCode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCode();
      }
    });
    // qqLogin and wxLogin both call unCode, but each keeps its own field so unbind can clear both
    // listeners.
    view = Utils.findRequiredView(source, R.id.qqLogin, "method 'unCode'");
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.wxLogin, "method 'unCode'");
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.userLogin, "method 'userLoginMethod'");
    userLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userLoginMethod();
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneLogin, "method 'phoneLoginMethod'");
    phoneLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneLoginMethod();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'login'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields and the views' listeners removes the references in both
    // directions between the activity and its views.
    target.form_user_login = null;
    target.form_phone_login = null;
    target.timerSend = null;

    timerSendView.setOnClickListener(null);
    timerSendView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
    userLoginView.setOnClickListener(null);
    userLoginView = null;
    phoneLoginView.setOnClickListener(null);
    phoneLoginView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
