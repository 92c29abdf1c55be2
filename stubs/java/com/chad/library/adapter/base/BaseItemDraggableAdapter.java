/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: a
 * BaseQuickAdapter whose rows can be dragged to new places through an ItemTouchHelper, started by a
 * long press (or a touch) on one view of the row.
 */
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper touchHelper;
    private int toggleViewId;
    private boolean onLongPress;

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableDragItem(ItemTouchHelper touchHelper, int toggleViewId, boolean dragOnLongPress) {
        this.touchHelper = touchHelper;
        this.toggleViewId = toggleViewId;
        this.onLongPress = dragOnLongPress;
    }

    @Override
    void onBound(K holder) {
        View toggle = touchHelper == null ? null : holder.itemView.findViewById(toggleViewId);
        if (toggle == null) return;
        if (onLongPress) {
            toggle.setOnLongClickListener(v -> {
                touchHelper.startDrag(holder);
                return true;
            });
        } else {
            toggle.setOnTouchListener((v, event) -> {
                touchHelper.startDrag(holder);
                return false;
            });
        }
    }

    /** Moves the dragged row's item to the target's place. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition() - getHeaderLayoutCount();
        int to = target.getAdapterPosition() - getHeaderLayoutCount();
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(getData(), i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(getData(), i, i - 1);
        }
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
    }
}
