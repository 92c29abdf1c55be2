/*
 * Binds AutoInstructionFloatView's search field, placeholder view, result list, pager and tab
 * strip by ID. It forwards the search field's after-text-changed events to onTextChanged and
 * routes clicks on the close control to close. The close control is kept only here, not on the
 * target, so unbind can clear its click listener. A missing or mistyped required view throws
 * during construction, and the message names the field or method.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evlanor.yichujifa.pro.R;

public class AutoInstructionFloatView_ViewBinding implements Unbinder {
  private AutoInstructionFloatView target;

  private View closeView;

  private View searchView;

  private TextWatcher searchTextWatcher;

  @UiThread
  public AutoInstructionFloatView_ViewBinding(final AutoInstructionFloatView target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the search field and its watcher.
    view = Utils.findRequiredView(source, R.id.auto_instruction_panel_search, "field 'search' and method 'onTextChanged'");
    target.search = Utils.castView(view, R.id.auto_instruction_panel_search, "field 'search'", AppCompatEditText.class);
    searchView = view;
    // Only afterTextChanged forwards to the target; the other callbacks are empty.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search, "field 'recyclerView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    // The close control is bound only for its click; a debouncing listener ignores taps that
    // arrive in quick succession, so rapid repeated taps call close once.
    view = Utils.findRequiredView(source, R.id.auto_instruction_panel_close, "method 'close'");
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
    AutoInstructionFloatView target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Clears the target's view fields and detaches the watcher and click listener, so the binding
    // no longer links the views and the target.
    target.search = null;
    target.view = null;
    target.recyclerView = null;
    target.viewPager = null;
    target.tabLayout = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
