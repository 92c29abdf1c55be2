/*
 * Stand-in for the flow-layout library com.liyi.flow, which no registry serves: a wrapping row of
 * the views an adapter of the app (app.ui.adapter.ViewHolderAdapter) makes, redrawn when its data
 * changes, with a tap listener per item.
 */
package com.liyi.flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;

import com.google.android.material.internal.FlowLayout;

import app.ui.adapter.ViewHolderAdapter;

public class FlowView extends FlowLayout {
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private ViewHolderAdapter<?> adapter;
    private OnItemClickListener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public FlowView(Context context) {
        super(context);
    }

    public FlowView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ViewHolderAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, this);
            final int position = i;
            item.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(position, v);
            });
            addView(item);
        }
    }
}
