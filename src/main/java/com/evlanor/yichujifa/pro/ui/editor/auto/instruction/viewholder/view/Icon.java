/*
 * Provides an image view with chainable setters for size, image, padding, margin, tag and click
 * handlers. Each setter returns this, so an icon can be created and configured in one expression
 * before it is added to a parent.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class Icon extends AppCompatImageView {
    public Icon(Context context) {
        super(context);
    }

    /**
     * w and h go straight into plain ViewGroup params, so they may be pixel sizes or WRAP_CONTENT
     * and MATCH_PARENT; iconId is loaded as the drawable.
     */
    public Icon(Context context, int w, int h, int iconId) {
        super(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
        this.setLayoutParams(layoutParams);
        this.setImageResource(iconId);
    }

    public Icon withOnClickListener(View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
        return this;
    }

    public Icon withOnLongClickListener(View.OnLongClickListener onClickListener) {
        setOnLongClickListener(onClickListener);
        return this;
    }

    public Icon withTag(String tag) {
        setTag(tag);
        return this;
    }

    /**
     * Applies one value to all four sides; for example, 8 gives 8 px of inset on the left, top,
     * right and bottom.
     */
    public Icon withPadding(int padding) {
        setPadding(padding, padding, padding, padding);
        return this;
    }

    public Icon withClickListener(View.OnClickListener listener) {
        return withOnClickListener(listener);
    }

    public Icon withLongClickListener(View.OnLongClickListener listener) {
        return withOnLongClickListener(listener);
    }

    public Icon margin(int margin) {
        ViewGroup.LayoutParams current = getLayoutParams();
        // Copies the current width and height into margin-capable params; with no params set, it
        // falls back to WRAP_CONTENT in both directions.
        ViewGroup.MarginLayoutParams params = current != null
                ? new ViewGroup.MarginLayoutParams(current)
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets all four margins to the same value, replacing any margins set before.
        params.setMargins(margin, margin, margin, margin);
        setLayoutParams(params);
        return this;
    }

    public Icon key(String tag) {
        return withTag(tag);
    }
}
