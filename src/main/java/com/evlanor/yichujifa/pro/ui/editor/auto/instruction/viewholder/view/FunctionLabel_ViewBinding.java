/*
 * Links FunctionLabel's editText field to the EditText with id variable_name inside a source view,
 * and can clear that link again. The field holds the target between bind and unbind, and unbind
 * may run only once per binding.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evlanor.yichujifa.pro.R;

public class FunctionLabel_ViewBinding implements Unbinder {
    private FunctionLabel target;

    @UiThread
    public FunctionLabel_ViewBinding(FunctionLabel target) {
        // Uses the target itself as the source view, so the lookup searches the label's own view
        // tree.
        this(target, target);
    }

    @UiThread
    public FunctionLabel_ViewBinding(FunctionLabel target, View source) {
        this.target = target;

        // Fails at once if the view is missing or is not an EditText, with the field name in the
        // error message.
        target.editText = Utils.findRequiredViewAsType(source, R.id.variable_name, "field 'editText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FunctionLabel target = this.target;
        // A second unbind finds target already null and throws, which keeps each binding to a
        // single clear.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.editText = null;
        }
    }
}
