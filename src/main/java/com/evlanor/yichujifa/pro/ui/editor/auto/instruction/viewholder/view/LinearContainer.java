/*
 * Wraps LinearLayout with chainable setters for children, orientation, gravity, padding, size,
 * weight and tag. Its orientation starts vertical. Several short names such as add, append and
 * addChild are aliases that call the with* methods, so every path ends in the same few setters.
 * Each method returns this.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearContainer extends LinearLayout {
    public LinearContainer(Context context) {
        super(context);
        // Vertical is the default, so children stack top to bottom unless withOrientation changes
        // it.
        this.setOrientation(VERTICAL);
    }

    /**
     * A null child is skipped without error, so callers may pass optional views directly.
     */
    public LinearContainer withChild(View child) {
        if (child != null)
            this.addView(child);
        return this;
    }

    /**
     * Null children are ignored here too; otherwise the child is added with the given params,
     * which the container may adapt to its own type.
     */
    public LinearContainer withChildLayoutParams(View child, ViewGroup.LayoutParams layoutParams) {
        if (child != null)
            this.addView(child, layoutParams);
        return this;
    }

    public LinearContainer withGravity(int gravity) {
        setGravity(gravity);
        return this;
    }

    public LinearContainer withOrientation(int orientation) {
        setOrientation(orientation);
        return this;
    }

    public LinearContainer withPadding(int padding) {
        setPadding(padding, padding, padding, padding);
        return this;
    }

    public LinearContainer withPaddingEdges(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
        return this;
    }

    public LinearContainer withTag(String tag) {
        setTag(tag);
        return this;
    }

    /**
     * If no params exist yet, this creates LinearLayout params of MATCH_PARENT width and
     * WRAP_CONTENT height, then overrides only the height.
     */
    public LinearContainer withHeight(int i) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = i;
        this.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * Uses the same fallback as withHeight: with no params yet, the height stays WRAP_CONTENT and
     * only the width is set.
     */
    public LinearContainer withWidth(int i) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = i;
        this.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * The cast requires any existing params to be LinearLayout params; when none exist, new
     * MATCH_PARENT by WRAP_CONTENT ones get the weight.
     */
    public LinearContainer withWeight(float weight) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = weight;
        this.setLayoutParams(layoutParams);
        return this;
    }

    public LinearContainer addChild(View child) {
        return withChild(child);
    }

    public LinearContainer add(View child) {
        return withChild(child);
    }

    public LinearContainer height(int height) {
        return withHeight(height);
    }

    public LinearContainer orientation(int orientation) {
        return withOrientation(orientation);
    }

    /**
     * This four-argument overload sets each edge separately, while withPadding(int) uses one value
     * for all sides.
     */
    public LinearContainer withPadding(int left, int top, int right, int bottom) {
        return withPaddingEdges(left, top, right, bottom);
    }

    public LinearContainer addChildWithParams(View child, ViewGroup.LayoutParams layoutParams) {
        return withChildLayoutParams(child, layoutParams);
    }

    public LinearContainer append(View child) {
        return withChild(child);
    }

    public LinearContainer padding(int left, int top, int right, int bottom) {
        return withPadding(left, top, right, bottom);
    }

    public LinearContainer gravity(int gravity) {
        return withGravity(gravity);
    }
}
