/*
 * Attaches CodeEditorFragment's autoInsert and codeEditor fields from the source view, after the
 * base binding has done its part, and clears them again on unbind.
 */
package com.evlanor.yichujifa.pro.ui.editor.code;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

import io.github.rosemoe.editor.widget.CodeEditor;

public class CodeEditorFragment_ViewBinding extends BaseFragment_ViewBinding {
    private CodeEditorFragment target;

    @UiThread
    public CodeEditorFragment_ViewBinding(CodeEditorFragment target, View source) {
        super(target, source);

        this.target = target;

        // Optional lookups: a missing id leaves the field null instead of throwing.
        target.autoInsert = Utils.findOptionalViewAsType(source, R.id.auto_insert, "field 'autoInsert'", LinearLayout.class);
        target.codeEditor = Utils.findOptionalViewAsType(source, R.id.editor, "field 'codeEditor'", CodeEditor.class);
    }

    @Override
    public void unbind() {
        CodeEditorFragment target = this.target;
        // A binding can be unbound only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's fields are cleared before the base class unbinds.
        target.autoInsert = null;
        target.codeEditor = null;

        super.unbind();
    }
}
