/*
 * Builds a small text label that is grey, 12 sp and wrap-sized, with chainable setters for text,
 * listeners, colour, padding, gravity, size, input type and layout. Each setter returns this.
 * withWeight differs from the width and height setters: it always replaces the layout params with
 * new LinearLayout params instead of editing the current ones.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class NormalLabel extends AppCompatTextView {
    public NormalLabel(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets initial layout params, which withHeight and withWidth depend on.
     */
    public NormalLabel(Context context, String title) {
        super(context);
        // Goes through the chainable setter, and the returned instance is discarded; the effect is
        // the same as calling setTextColor.
        withTextColor(Color.parseColor("#A1A1A1"));
        setText(title);
        setTextSize(12f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
    }

    public NormalLabel withTextWatcher(TextWatcher textWatcher) {
        addTextChangedListener(textWatcher);
        return this;
    }

    public NormalLabel withOnClickListener(View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
        return this;
    }

    public NormalLabel withBackgroundResource(int background) {
        setBackground(getResources().getDrawable(background));
        return this;
    }

    public NormalLabel withTextColor(int color) {
        setTextColor(color);
        return this;
    }

    public NormalLabel withText(String value) {
        setText(value);
        return this;
    }

    public NormalLabel withHint(String value) {
        setHint(value);
        return this;
    }

    public NormalLabel withPadding(int padding) {
        setPadding(padding, padding, padding, padding);
        return this;
    }

    public NormalLabel withTag(String layout) {
        setTag(layout);
        return this;
    }

    public NormalLabel withGravity(int gravity) {
        setGravity(gravity);
        return this;
    }

    /**
     * This needs layout params to be present already, as the two-argument constructor provides;
     * the height is edited in place and then reapplied.
     */
    public NormalLabel withHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);
        return this;
    }

    public NormalLabel withInputType(int type) {
        setInputType(type);
        return this;
    }

    public NormalLabel singleLine() {
        setSingleLine();
        return this;
    }

    public NormalLabel withSingleLine(boolean singleLine) {
        setSingleLine(singleLine);
        return this;
    }

    /**
     * The value is read in scaled pixels, so 12 matches the size the two-argument constructor
     * sets.
     */
    public NormalLabel withTextSize(int size) {
        setTextSize(size);
        return this;
    }

    public NormalLabel withTextSizeUnit(int unit, int size) {
        setTextSize(unit, size);
        return this;
    }

    /**
     * Like withHeight, this edits the existing params' width in place and sets them again so the
     * layout updates.
     */
    public NormalLabel withWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        this.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * This builds fresh LinearLayout params that carry over only width and height, so any margins
     * or gravity on the old params are lost. For example, a width of 0 with weight 1 makes the
     * label take the spare space in a horizontal row; with no params, the width falls back to
     * MATCH_PARENT.
     */
    public NormalLabel withWeight(float weight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        LinearLayout.LayoutParams layoutParams2;
        if (layoutParams == null)
            layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        else
            layoutParams2 = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height);
        layoutParams2.weight = weight;
        this.setLayoutParams(layoutParams2);
        return this;
    }

    public NormalLabel width(int width) {
        return withWidth(width);
    }
}
