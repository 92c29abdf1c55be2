/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: the
 * undoable insertion of text at an index. Typing on at its end merges into it.
 */
package app.text.model;

import app.text.content.Content;
import app.text.content.EditAction;

public final class InsertSpan implements EditAction {
    public int start;
    public String text;

    public InsertSpan(int start, String text) {
        this.start = start;
        this.text = text;
    }

    @Override
    public void undo(Content content) {
        content.delete(start, start + text.length());
    }

    @Override
    public void redo(Content content) {
        content.insert(start, text);
    }

    @Override
    public boolean canMerge(EditAction rhs) {
        return rhs instanceof InsertSpan && ((InsertSpan) rhs).start == start + text.length();
    }

    @Override
    public void merge(EditAction rhs) {
        text = text + ((InsertSpan) rhs).text;
    }
}
