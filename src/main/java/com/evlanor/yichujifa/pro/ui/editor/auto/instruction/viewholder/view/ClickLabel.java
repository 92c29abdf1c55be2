/*
 * Styles a text view as a centred, padded label and colours it from two flags. refresh picks the
 * theme's primary colour when either active or highlighted is set, and a fixed dark colour
 * otherwise. The with-methods return the label itself, so a card can chain tag, hint and click
 * listener in one expression. The several tag and listener names are aliases that each forward to
 * one setter.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.animation.DensityUtils;
import theme.ThemeColors;

/** A tappable word in a card, such as an operator; active or highlighted ones show in the theme colour. */
public class ClickLabel extends AppCompatTextView {
    private boolean active;
    private boolean highlighted;

    public ClickLabel(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setPadding(DensityUtils.dp(6), DensityUtils.dp(4), DensityUtils.dp(6), DensityUtils.dp(4));
        // Both flags start false, so a new label shows the dark colour until setActive or
        // setHighlighted changes it.
        refresh();
    }

    private void refresh() {
        // Either flag alone is enough for the theme colour; clearing one leaves the theme colour
        // if the other is still set.
        setTextColor(active || highlighted ? ThemeColors.colorPrimary : Color.parseColor("#03534D"));
    }

    public ClickLabel withTag(String tag) {
        setTag(tag);
        return this;
    }

    public ClickLabel key(String tag) {
        return withTag(tag);
    }

    public ClickLabel withKey(String tag) {
        return withTag(tag);
    }

    public ClickLabel withLabelKey(String tag) {
        return withTag(tag);
    }

    public ClickLabel withLabelTag(String tag) {
        return withTag(tag);
    }

    public ClickLabel withHint(String hint) {
        setHint(hint);
        return this;
    }

    public ClickLabel withClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    public ClickLabel withOnClickListener(OnClickListener listener) {
        return withClickListener(listener);
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        refresh();
    }
}
