/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: the
 * cursor or selection of a Content, read from the selection the editor view keeps in its text.
 * Left is the start of the selection, right its end; both are the cursor when nothing is selected.
 */
package app.text.content;

import android.text.Selection;

public class Cursor {
    private final Content content;

    public Cursor(Content content) {
        this.content = content;
    }

    public int getLeft() {
        return Math.max(0, Math.min(Selection.getSelectionStart(content), Selection.getSelectionEnd(content)));
    }

    public int getRight() {
        return Math.max(0, Math.max(Selection.getSelectionStart(content), Selection.getSelectionEnd(content)));
    }

    public int getLeftLine() {
        return content.getCharPosition(getLeft()).line;
    }

    public int getLeftColumn() {
        return content.getCharPosition(getLeft()).column;
    }

    public int getRightLine() {
        return content.getCharPosition(getRight()).line;
    }

    public int getRightColumn() {
        return content.getCharPosition(getRight()).column;
    }

    public boolean isSelected() {
        return getLeft() != getRight();
    }

    /** Types text: it replaces the selection, and the cursor ends after it. */
    public void onCommitText(CharSequence text) {
        int left = getLeft();
        content.replace(left, getRight(), text);
        Selection.setSelection(content, left + text.length());
    }
}
