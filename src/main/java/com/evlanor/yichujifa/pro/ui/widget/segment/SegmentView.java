/*
 * Keeps its choices as TextView children that share one selected index. setSelectedIndex recolors
 * them, and select also notifies the listener; each child's click handler calls select with its
 * own index. Each with method returns this for chaining. These methods grow the children, change
 * their text or style, or change this view's own layout params held in params. The shown methods
 * only ever add children.
 */
package com.evlanor.yichujifa.pro.ui.widget.segment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.animation.DensityUtils;
import theme.ThemeColors;

/** A row of choices of which one is selected; tapping one selects it and tells the listener. */
public class SegmentView extends LinearLayout {

    public interface OnSegmentSelectListener {
        void onSegmentSelected(int position);
    }

    /**
     * This object is this view's own layout params; withWidth, withHeight and withWeight change it
     * and set it again.
     */
    private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private int selected = 0;
    /**
     * Width given to each new choice; it stays WRAP_CONTENT until withItemWidth is called.
     */
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Text size for new choices; withStyle changes it, and the default of 14 matches style 2.
     */
    private float textSize = 14;
    private OnSegmentSelectListener listener;

    public SegmentView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(DensityUtils.dp(1), ThemeColors.colorPrimary);
        frame.setCornerRadius(DensityUtils.dp(4));
        setBackground(frame);
        setLayoutParams(params);
    }

    public void setOnSegmentSelectListener(OnSegmentSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selected;
    }

    /** Selects the choice without telling the listener. */
    public void setSelectedIndex(int index) {
        // Every child must be a TextView. An index with no child, such as -1, is still stored but
        // leaves all choices unselected.
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            item.setBackgroundColor(i == index ? ThemeColors.colorPrimary : Color.TRANSPARENT);
            item.setTextColor(i == index ? Color.WHITE : ThemeColors.colorPrimary);
        }
    }

    private void select(int index) {
        setSelectedIndex(index);
        if (listener != null) {
            listener.onSegmentSelected(index);
        }
    }

    public SegmentView withCount(int count) {
        // This only grows: a count at or below the current number of choices adds nothing.
        while (getChildCount() < count) {
            // Each new choice captures its own position for its click handler.
            final int index = getChildCount();
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(textSize);
            item.setPadding(DensityUtils.dp(8), DensityUtils.dp(4), DensityUtils.dp(8), DensityUtils.dp(4));
            item.setOnClickListener(v -> select(index));
            addView(item, new LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Reapplies the selection so new choices get the selected or plain colors.
        setSelectedIndex(selected);
        return this;
    }

    public SegmentView withItemCount(int count) {
        return withCount(count);
    }

    public SegmentView withSegmentCount(int count) {
        return withCount(count);
    }

    public SegmentView withItem(int index, String text) {
        // Missing choices are created first, so withItem(2, "C") on an empty view makes three
        // choices and labels the third.
        withCount(index + 1);
        ((TextView) getChildAt(index)).setText(text);
        return this;
    }

    public SegmentView withSegment(int index, String text) {
        return withItem(index, text);
    }

    public SegmentView addSegment(int index, String text) {
        return withItem(index, text);
    }

    public SegmentView setItemText(int index, String text) {
        return withItem(index, text);
    }

    public SegmentView withSelectedIndex(int index) {
        setSelectedIndex(index);
        return this;
    }

    public SegmentView withTag(String tag) {
        setTag(tag);
        return this;
    }

    public SegmentView withWidth(int width) {
        params.width = width;
        setLayoutParams(params);
        return this;
    }

    public SegmentView withHeight(int height) {
        params.height = height;
        setLayoutParams(params);
        return this;
    }

    public SegmentView withItemWidth(int width) {
        itemWidth = width;
        for (int i = 0; i < getChildCount(); i++) {
            // Changes the params of existing choices in place, besides storing the width for later
            // ones.
            getChildAt(i).getLayoutParams().width = width;
        }
        return this;
    }

    public SegmentView withWeight(int weight) {
        params.weight = weight;
        setLayoutParams(params);
        return this;
    }

    public SegmentView withGravity(int gravity) {
        setGravity(gravity);
        return this;
    }

    /** 1 small, 2 medium, 3 large text. */
    public SegmentView withStyle(int style) {
        // Sizes follow 10 + 2 × style: style 1 gives 12, 2 gives 14 and 3 gives 16. Existing
        // choices change now, and later ones use the stored size.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(10 + 2 * style);
        }
        textSize = 10 + 2 * style;
        return this;
    }

    public SegmentView withOrientation(int orientation) {
        setOrientation(orientation);
        return this;
    }
}
