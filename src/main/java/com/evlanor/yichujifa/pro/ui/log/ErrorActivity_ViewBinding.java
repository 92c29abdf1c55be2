/*
 * Finds ErrorActivity's error TextView in a view tree, assigns it to the activity's field, and
 * routes long presses on it to copyLogInfo. unbind clears the field, the target and the listener,
 * and works only once.
 */
package com.evlanor.yichujifa.pro.ui.log;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class ErrorActivity_ViewBinding implements Unbinder {
    private ErrorActivity target;

    private View clickView;

    @UiThread
    public ErrorActivity_ViewBinding(ErrorActivity target) {
        // With only the activity given, the search root is its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ErrorActivity_ViewBinding(final ErrorActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.error, "field 'error' and method 'copyLogInfo'");
        target.error = Utils.castView(view, R.id.error, "field 'error'", TextView.class);
        // The view is kept so unbind can remove the long-click listener from it.
        clickView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.copyLogInfo();
                // Returning true reports the long press as consumed.
                return true;
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ErrorActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes a second unbind call throw instead of clearing again.
        this.target = null;

        target.error = null;

        clickView.setOnLongClickListener(null);
        clickView = null;
    }
}
