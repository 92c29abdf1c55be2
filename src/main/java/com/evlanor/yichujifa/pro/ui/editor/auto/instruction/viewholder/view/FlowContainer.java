/*
 * Wraps Material's FlowLayout as a chainable row builder. Each with or add method changes one
 * property and returns the container. The many short names are aliases that forward to withChild,
 * withWrap, withDefaultLayout, withPadding or withTag. The container starts single-line, full
 * width and wrap-content high, and withWrap allows children to flow onto further lines. build
 * returns the same object and does nothing else.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.internal.FlowLayout;

import app.ui.animation.DensityUtils;

/**
 * A row of a card's labels and inputs. It keeps them on one line until wrapping is enabled; then
 * they flow onto further lines.
 */
public class FlowContainer extends FlowLayout {

    public FlowContainer(Context context) {
        super(context);
        setSingleLine(true);
        // Giving the view its own layout params here lets fillWidth and centered read
        // getLayoutParams before the container is added to a parent.
        setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public FlowContainer withChild(View child) {
        // A null child is skipped, so callers can pass optional views without checking them.
        if (child != null) {
            addView(child);
        }
        return this;
    }

    public FlowContainer addChild(View child) {
        return withChild(child);
    }

    public FlowContainer addItem(View child) {
        return withChild(child);
    }

    public FlowContainer add(View child) {
        return withChild(child);
    }

    public FlowContainer append(View child) {
        return withChild(child);
    }

    public FlowContainer withWrap() {
        setSingleLine(false);
        return this;
    }

    public FlowContainer wrap() {
        return withWrap();
    }

    public FlowContainer wrapContent() {
        return withWrap();
    }

    public FlowContainer enableWrap() {
        return withWrap();
    }

    /** The padding every card row has. */
    public FlowContainer withDefaultLayout() {
        // The same 10 dp horizontal and 7.5 dp vertical padding as ExpandItemView's header, so
        // rows line up with titled rows.
        return withPadding(DensityUtils.dp(10), DensityUtils.dp(7.5f), DensityUtils.dp(10), DensityUtils.dp(7.5f));
    }

    public FlowContainer withDefaultStyle() {
        return withDefaultLayout();
    }

    public FlowContainer withDefaults() {
        return withDefaultLayout();
    }

    public FlowContainer setup() {
        return withDefaultLayout();
    }

    public FlowContainer withPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
        return this;
    }

    public FlowContainer withPaddingEach(int left, int top, int right, int bottom) {
        return withPadding(left, top, right, bottom);
    }

    public FlowContainer withPaddingEdges(int left, int top, int right, int bottom) {
        return withPadding(left, top, right, bottom);
    }

    public FlowContainer withTag(String tag) {
        setTag(tag);
        return this;
    }

    public FlowContainer key(String tag) {
        return withTag(tag);
    }

    public FlowContainer withKey(String tag) {
        return withTag(tag);
    }

    public FlowContainer withContainerTag(String tag) {
        return withTag(tag);
    }

    public FlowContainer fillWidth() {
        // Changes the existing params object in place without calling setLayoutParams.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return this;
    }

    public FlowContainer gone() {
        setVisibility(GONE);
        return this;
    }

    public FlowContainer build() {
        return this;
    }

    /** Centred vertically in the card's row. */
    public FlowContainer centered() {
        // Only width and height are copied into fresh LinearLayout params, so any margins set
        // earlier are dropped. The gravity matters only when the parent is a LinearLayout.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height);
        params.gravity = android.view.Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        return this;
    }
}
