/*
 * Connects EditEditorThemeActivity's annotated fields and click handler to views in its layout,
 * and removes those links again. The constructor finds the list and the save button by id, stores
 * them in the activity's public fields and sends debounced button clicks to saveTheme. unbind
 * clears the fields and the listener and may be called only once.
 */
package com.evlanor.yichujifa.pro.ui.settings;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditEditorThemeActivity_ViewBinding implements Unbinder {
  private EditEditorThemeActivity target;

  private View saveThemeView;

  @UiThread
  public EditEditorThemeActivity_ViewBinding(EditEditorThemeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditEditorThemeActivity_ViewBinding(final EditEditorThemeActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The same view is stored in the field and kept in saveThemeView, so unbind can later remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.saveTheme, "field 'saveTheme' and method 'saveTheme'");
    target.saveTheme = Utils.castView(view, R.id.saveTheme, "field 'saveTheme'", Button.class);
    saveThemeView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveTheme();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the target field be nulled first, so a second unbind finds null and
    // throws.
    EditEditorThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.saveTheme = null;

    // Removing the listener drops its captured reference to the activity.
    saveThemeView.setOnClickListener(null);
    saveThemeView = null;
  }
}
