/*
 * An ItemTouchHelper callback that allows drags but no swipes. It passes each drop-over decision
 * and each pick-up to a SwipeListener. getMovementFlags sets the allowed directions, onMove asks
 * the listener whether the move happened, and onSelectedChanged reports a row being picked up.
 */
package com.evlanor.yichujifa.pro.ui.widget.recylerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Lets the user drag list rows to reorder them; the listener decides each move. */
public class TouchSwipe extends ItemTouchHelper.Callback {

    public static class SwipeListener {
        /** Whether the row may move from one position to the other, having moved it. */
        public boolean canMoveItem(int from, int to) {
            // By default no move is allowed, so a subclass must override this for anything to
            // reorder.
            return false;
        }

        public boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            return canMoveItem(source.getAdapterPosition(), target.getAdapterPosition());
        }

        public void onItemSelected(RecyclerView.ViewHolder holder) {
        }
    }

    private SwipeListener listener;

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        // Lists drag only up and down, while a grid also drags sideways. The swipe flags are 0, so
        // onSwiped has nothing to handle.
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            drag |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // With no listener set, every move is refused.
        return listener != null && listener.onItemMove(source, target);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        super.onSelectedChanged(holder, actionState);
        // When a drag ends the holder is null and the state is idle, so only the start of a drag
        // is reported.
        if (listener != null && holder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            listener.onItemSelected(holder);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
    }
}
