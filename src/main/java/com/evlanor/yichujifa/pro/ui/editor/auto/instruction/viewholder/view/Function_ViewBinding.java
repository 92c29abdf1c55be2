/*
 * Links Function's editText field to the TextView with id variable_name under a source view, and
 * later clears it. The target is kept in a field, and unbind nulls both the field and the bound
 * view, so it works only once.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class Function_ViewBinding implements Unbinder {
    private Function target;

    @UiThread
    public Function_ViewBinding(Function target) {
        // With no separate source given, the target's own view hierarchy is searched.
        this(target, target);
    }

    @UiThread
    public Function_ViewBinding(Function target, View source) {
        this.target = target;

        // Throws if no view with this id exists or if it cannot be cast to TextView.
        target.editText = Utils.findRequiredViewAsType(source, R.id.variable_name, "field 'editText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Function target = this.target;
        // A null target means unbind has already run; a repeated call throws and does not clear
        // anything a second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.editText = null;
        }
    }
}
