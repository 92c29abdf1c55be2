/*
 * Binds AutoInstructionFirstView's fields to views found by ID in a source view and forwards the
 * search field's after-text-changed events to the target's onTextChanged; unbind reverses this.
 * Each required lookup throws if the view is missing or has the wrong type, and the message names
 * the field or method. The binding keeps the search view and its watcher so unbind can detach
 * exactly that watcher.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class AutoInstructionFirstView_ViewBinding implements Unbinder {
  private AutoInstructionFirstView target;

  private View searchView;

  private TextWatcher searchTextWatcher;

  @UiThread
  public AutoInstructionFirstView_ViewBinding(final AutoInstructionFirstView target, View source) {
    this.target = target;

    View view;
    // The same view fills the search field and hosts the watcher, so it is looked up once and
    // reused.
    view = Utils.findRequiredView(source, R.id.auto_instruction_panel_search, "field 'search' and method 'onTextChanged'");
    target.search = Utils.castView(view, R.id.auto_instruction_panel_search, "field 'search'", AppCompatEditText.class);
    searchView = view;
    // Only afterTextChanged forwards; the other two callbacks are empty, so the target sees the
    // final Editable once per edit.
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
    // R.id.search holds the result RecyclerView, not the search field, which comes from
    // R.id.auto_instruction_panel_search.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search, "field 'recyclerView'", RecyclerView.class);
    target.instructionGridView = Utils.findRequiredViewAsType(source, R.id.instruction_grid, "field 'instructionGridView'", GridView.class);
    target.instructionGridView2 = Utils.findRequiredViewAsType(source, R.id.instruction_grid2, "field 'instructionGridView2'", GridView.class);

  }

  @Override
  @CallSuper
  public void unbind() {
    AutoInstructionFirstView target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Nulls the target's view fields so it holds no views after unbinding. The watcher is removed
    // from the kept search view before both references are dropped.
    target.search = null;
    target.view = null;
    target.recyclerView = null;
    target.instructionGridView = null;
    target.instructionGridView2 = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;

  }
}
