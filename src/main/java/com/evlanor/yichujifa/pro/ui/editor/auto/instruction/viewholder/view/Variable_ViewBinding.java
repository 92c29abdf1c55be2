/*
 * Binds a Variable's editText field to the TextView with id variable_name found under a source
 * view, and clears that field on unbind. The lookup is required, so a missing view throws.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class Variable_ViewBinding implements Unbinder {
    private Variable target;

    @UiThread
    public Variable_ViewBinding(Variable target) {
        // The target is also the root searched for the child view.
        this(target, target);
    }

    @UiThread
    public Variable_ViewBinding(Variable target, View source) {
        this.target = target;

        target.editText = Utils.findRequiredViewAsType(source, R.id.variable_name, "field 'editText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Variable target = this.target;
        // Nulling target first makes a second unbind throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editText = null;
    }
}
