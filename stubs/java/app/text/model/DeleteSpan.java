/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: the
 * undoable deletion of text at an index. Deleting on backwards from its start merges into it.
 */
package app.text.model;

import app.text.content.Content;
import app.text.content.EditAction;

public final class DeleteSpan implements EditAction {
    public int start;
    public String text;

    public DeleteSpan(int start, String text) {
        this.start = start;
        this.text = text;
    }

    @Override
    public void undo(Content content) {
        content.insert(start, text);
    }

    @Override
    public void redo(Content content) {
        content.delete(start, start + text.length());
    }

    @Override
    public boolean canMerge(EditAction rhs) {
        return rhs instanceof DeleteSpan && ((DeleteSpan) rhs).start + ((DeleteSpan) rhs).text.length() == start;
    }

    @Override
    public void merge(EditAction rhs) {
        DeleteSpan before = (DeleteSpan) rhs;
        text = before.text + text;
        start = before.start;
    }
}
