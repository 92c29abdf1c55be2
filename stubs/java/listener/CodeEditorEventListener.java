/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: the
 * editor's events (CodeEditor.setEventListener). The editor calls the first name of each pair;
 * the second name is the one older implementers (TextEditorActivity) override, reached through a
 * one-line delegate. Text positions are line and column, counted from 0.
 */
package listener;

import io.github.rosemoe.editor.widget.CodeEditor;

public interface CodeEditorEventListener {

    /** The selection went from empty to not empty. */
    default void onSelectionStarted(CodeEditor editor) {
        onSelectionStart(editor);
    }

    /** The selection went from not empty to empty. */
    default void onSelectionEnded(CodeEditor editor) {
        onSelectionEnd(editor);
    }

    /** Highlighting failed; true when handled, else the editor logs it. */
    default boolean onEditorError(CodeEditor editor, Throwable e) {
        return onError(editor, e);
    }

    default void onEditorAttached(CodeEditor editor) {
    }

    default void onEditorDetached(CodeEditor editor) {
    }

    /** The return value is not used. */
    default boolean onEditorFocusChanged(CodeEditor editor, boolean hasFocus) {
        return onFocusChanged(editor, hasFocus);
    }

    /** The whole text was set by setText. */
    default void onTextPreviewed(CodeEditor editor, CharSequence text) {
        onTextChanged(editor, text);
    }

    /** The text from start to end is about to be replaced; old is that text. */
    default void onTextBeforeChange(CodeEditor editor, CharSequence text, int startLine, int startColumn, int endLine, int endColumn, CharSequence old) {
        beforeTextChanged(editor, text, startLine, startColumn, endLine, endColumn, old);
    }

    /** The text from start to end was put in; inserted is that text. */
    default void onTextAfterChange(CodeEditor editor, CharSequence text, int startLine, int startColumn, int endLine, int endColumn, CharSequence inserted) {
        afterTextChanged(editor, text, startLine, startColumn, endLine, endColumn, inserted);
    }

    default void onSelectionStart(CodeEditor editor) {
    }

    default void onSelectionEnd(CodeEditor editor) {
    }

    default boolean onError(CodeEditor editor, Throwable e) {
        return false;
    }

    default boolean onFocusChanged(CodeEditor editor, boolean hasFocus) {
        return false;
    }

    default void onTextChanged(CodeEditor editor, CharSequence text) {
    }

    default void beforeTextChanged(CodeEditor editor, CharSequence text, int startLine, int startColumn, int endLine, int endColumn, CharSequence old) {
    }

    default void afterTextChanged(CodeEditor editor, CharSequence text, int startLine, int startColumn, int endLine, int endColumn, CharSequence inserted) {
    }
}
