/*
 * Bundles an insert and a delete into one undoable step. Undo reverts the insert before the
 * delete, and redo replays them in the opposite order. Both fields must be set before either call,
 * and the pair never merges with other actions.
 */
package app.text.model;

import app.text.content.Content;
import app.text.content.EditAction;

public final class PairSpan implements EditAction {
    public InsertSpan first;
    public DeleteSpan second;

    @Override
    public void undo(Content resolver) {
        first.undo(resolver);
        second.undo(resolver);
    }

    @Override
    public void redo(Content resolver) {
        // Iterate in reverse
        second.redo(resolver);
        first.redo(resolver);
    }

    @Override
    public boolean canMerge(EditAction rhs) {
        return false;
    }

    @Override
    public void merge(EditAction rhs) {
        throw new UnsupportedOperationException();
    }

}
