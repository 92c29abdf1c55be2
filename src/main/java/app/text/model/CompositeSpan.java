/*
 * Groups several edit actions into one undoable step. add first tries to fold a new action into
 * the last child, and appends it only when that child refuses the merge. Undo walks the children
 * from last to first so later edits are reverted before earlier ones, and redo replays them in
 * their original order. The group itself never merges with another action.
 */
package app.text.model;

import app.text.content.Content;
import app.text.content.EditAction;

import java.util.ArrayList;
import java.util.List;

public final class CompositeSpan implements EditAction {

    private final List<EditAction> children = new ArrayList<>();

    @Override
    public void undo(Content resolver) {
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).undo(resolver);
        }
    }

    @Override
    public void redo(Content resolver) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).redo(resolver);
        }
    }

    @Override
    public boolean canMerge(EditAction rhs) {
        return false;
    }

    @Override
    public void merge(EditAction rhs) {
        throw new UnsupportedOperationException();
    }

    /**
     * With an empty list there is no last child, so the first action is always appended.
     */
    public void add(EditAction rhs) {
        if (!children.isEmpty()) {
            final var lastChild = children.get(children.size() - 1);
            if (lastChild.canMerge(rhs)) {
                lastChild.merge(rhs);
                return;
            }
        }
        children.add(rhs);
    }

}
