/*
 * Draws a divider as a plain coloured View whose size is held in one LinearLayout.LayoutParams
 * object. Every builder method edits that object and applies it again. apply derives both
 * dimensions from orientation and thickness, so calling withOrientation or withThickness after
 * withHeight discards the custom height. withMargin reads the orientation current at call time, so
 * the orientation should be set before the margin.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/** A thin line between the rows of a card, across it, or between items when vertical. */
public class Driver extends View {
    private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    private int orientation = LinearLayout.HORIZONTAL;
    private int thickness = 1;

    public Driver(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#1F000000"));
        setLayoutParams(params);
    }

    private Driver apply() {
        // Horizontal gives full width and thickness pixels of height; vertical with thickness 2
        // gives 2 pixels of width and full height.
        params.width = orientation == LinearLayout.HORIZONTAL ? LinearLayout.LayoutParams.MATCH_PARENT : thickness;
        params.height = orientation == LinearLayout.HORIZONTAL ? thickness : LinearLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        return this;
    }

    /** HORIZONTAL draws a line across, VERTICAL a line downwards. */
    public Driver withOrientation(int orientation) {
        this.orientation = orientation;
        return apply();
    }

    public Driver orientation(int orientation) {
        return withOrientation(orientation);
    }

    public Driver withThickness(int thickness) {
        this.thickness = thickness;
        return apply();
    }

    public Driver withSize(int thickness) {
        return withThickness(thickness);
    }

    public Driver withHeight(int height) {
        // apply runs first so orientation and thickness take effect; the given height then
        // overrides the one apply chose.
        apply();
        params.height = height;
        setLayoutParams(params);
        return this;
    }

    /** Space before and after the line, along it. */
    public Driver withMargin(int margin) {
        if (orientation == LinearLayout.HORIZONTAL) {
            params.setMargins(margin, 0, margin, 0);
        } else {
            params.setMargins(0, margin, 0, margin);
        }
        setLayoutParams(params);
        return this;
    }

    /** 0 a light line, any other type a stronger one. */
    public Driver withType(int type) {
        // Only 0 selects the light colour; every other value, negatives included, selects the
        // stronger one.
        setBackgroundColor(Color.parseColor(type == 0 ? "#1F000000" : "#52000000"));
        return this;
    }

    public Driver withWeight(int weight) {
        // The weight has an effect only when the divider sits in a LinearLayout, which then shares
        // out leftover space by weight.
        params.weight = weight;
        setLayoutParams(params);
        return this;
    }
}
