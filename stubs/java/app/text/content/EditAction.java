/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: one
 * undoable change of the editor's text. The editor keeps these on its undo and redo stacks.
 */
package app.text.content;

public interface EditAction {

    void undo(Content content);

    void redo(Content content);

    /** Whether rhs continues this change, so that both are undone as one step. */
    boolean canMerge(EditAction rhs);

    void merge(EditAction rhs);
}
