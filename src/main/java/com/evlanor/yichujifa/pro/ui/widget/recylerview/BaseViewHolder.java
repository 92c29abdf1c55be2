/*
 * Gives every list row its own context and binds annotated views through ButterKnife, from either
 * a given view or a layout inflated for the parent.
 */
package com.evlanor.yichujifa.pro.ui.widget.recylerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/** A list row whose views are bound by ButterKnife. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public final Context context;

    public BaseViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    public BaseViewHolder(@LayoutRes int layout, Context context, ViewGroup parent) {
        // The view is not attached to the parent, since RecyclerView adds rows itself; the parent
        // only supplies layout params.
        this(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    public Context getContext() {
        return context;
    }
}
