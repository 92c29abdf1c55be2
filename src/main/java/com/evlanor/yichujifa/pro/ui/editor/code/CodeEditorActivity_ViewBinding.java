/*
 * Looks up the CodeEditor with id editor and stores it in CodeEditorActivity.codeEditor, throwing
 * if that view is missing or is not a CodeEditor. unbind clears the field, and a second unbind
 * throws.
 */
package com.evlanor.yichujifa.pro.ui.editor.code;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

import io.github.rosemoe.editor.widget.CodeEditor;

public class CodeEditorActivity_ViewBinding implements Unbinder {
    private CodeEditorActivity target;

    @UiThread
    public CodeEditorActivity_ViewBinding(CodeEditorActivity activity) {
        // Searching from the window's decor view finds the editor anywhere in the activity's
        // content.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public CodeEditorActivity_ViewBinding(CodeEditorActivity target, View source) {
        this.target = target;

        target.codeEditor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'codeEditor'", CodeEditor.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CodeEditorActivity target = this.target;
        // Fails once target has been nulled by an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.codeEditor = null;

        this.target = null;
    }
}
