/*
 * Binds the editor view from the layout into TextEditorActivity.codeEditor and clears it on
 * unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType fails if R.id.editor is missing or not a CodeEditor. unbind may run only
 * once: target is nulled, so a second call throws IllegalStateException.
 */
package com.evlanor.yichujifa.pro.ui.editor.text;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.Utils;

import io.github.rosemoe.editor.widget.CodeEditor;

public class TextEditorActivity_ViewBinding implements Unbinder {
  private TextEditorActivity target;

  @UiThread
  public TextEditorActivity_ViewBinding(TextEditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextEditorActivity_ViewBinding(TextEditorActivity target, View source) {
    this.target = target;

    target.codeEditor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'codeEditor'", CodeEditor.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextEditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEditor = null;
  }
}
