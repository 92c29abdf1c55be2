/*
 * Connects EditorThemeActivity's annotated fields and click handler to views in its layout, and
 * removes those links again. The constructor finds the list and the add button by id, stores them
 * in the activity's public fields and sends debounced button clicks to addTheme. unbind clears the
 * fields and the listener and may be called only once.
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

public class EditorThemeActivity_ViewBinding implements Unbinder {
  private EditorThemeActivity target;

  private View addThemeView;

  @UiThread
  public EditorThemeActivity_ViewBinding(EditorThemeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditorThemeActivity_ViewBinding(final EditorThemeActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Kept both as the addTheme field and as addThemeView, so unbind can remove the listener after
    // the field is cleared.
    view = Utils.findRequiredView(source, R.id.addTheme, "field 'addTheme' and method 'addTheme'");
    target.addTheme = Utils.castView(view, R.id.addTheme, "field 'addTheme'", Button.class);
    addThemeView = view;
    // Debouncing drops rapid repeat taps, so a double tap opens one dialog instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTheme();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the target be nulled first; a second unbind then sees null and throws.
    EditorThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.addTheme = null;

    // Removing the listener releases its captured reference to the activity.
    addThemeView.setOnClickListener(null);
    addThemeView = null;
  }
}
