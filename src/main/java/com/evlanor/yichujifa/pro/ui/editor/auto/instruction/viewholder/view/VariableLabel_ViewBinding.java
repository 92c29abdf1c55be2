/*
 * Binds a VariableLabel's editText to the EditText with id variable_name found under a source
 * view, and clears it again on unbind. The lookup is required, so a missing view throws.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

public class VariableLabel_ViewBinding implements Unbinder {
    private VariableLabel target;

    @UiThread
    public VariableLabel_ViewBinding(VariableLabel target) {
        // The label itself serves as the root searched for the child.
        this(target, target);
    }

    @UiThread
    public VariableLabel_ViewBinding(VariableLabel target, View source) {
        this.target = target;

        target.editText = Utils.findRequiredViewAsType(source, R.id.variable_name, "field 'editText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VariableLabel target = this.target;
        // Clears target first so a second unbind throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editText = null;
    }
}
