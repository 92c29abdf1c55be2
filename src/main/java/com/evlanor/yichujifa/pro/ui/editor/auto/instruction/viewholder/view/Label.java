/*
 * Builds a text label that is grey, 15 sp and wrap-sized, with chainable setters for text, hint,
 * colour, background, padding, gravity, size, input type and click or text listeners. Each setter
 * returns this. The short-named methods at the end are aliases that delegate to the matching with*
 * method.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class Label extends AppCompatTextView {
    public Label(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets layout params; the one-argument constructor leaves them unset.
     */
    public Label(Context context, String title) {
        super(context);
        this.setTextColor(Color.parseColor("#a1a1a1"));
        setText(title);
        setTextSize(15f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
    }

    public Label withTextWatcher(TextWatcher textWatcher) {
        addTextChangedListener(textWatcher);
        return this;
    }

    public Label withOnClickListener(View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
        return this;
    }

    public Label withBackgroundResource(int background) {
        setBackground(getResources().getDrawable(background));
        return this;
    }

    public Label withTextColor(int color) {
        setTextColor(color);
        return this;
    }

    public Label withText(String value) {
        setText(value);
        return this;
    }

    public Label withHint(String value) {
        setHint(value);
        return this;
    }

    public Label withPadding(int padding) {
        setPadding(padding, padding, padding, padding);
        return this;
    }

    public Label withTag(String layout) {
        setTag(layout);
        return this;
    }

    public Label withGravity(int gravity) {
        setGravity(gravity);
        return this;
    }

    /**
     * This needs layout params to be present already, as they are after the two-argument
     * constructor; the height is changed in place and then reapplied so the view lays itself out
     * again.
     */
    public Label withHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);
        return this;
    }

    public Label withInputType(int type) {
        setInputType(type);
        return this;
    }

    public Label singleLine() {
        setSingleLine();
        return this;
    }

    public Label withSingleLine(boolean singleLine) {
        setSingleLine(singleLine);
        return this;
    }

    /**
     * The single-argument TextView setter reads the size in scaled pixels, so 14 means 14 sp.
     */
    public Label withTextSize(int size) {
        setTextSize(size);
        return this;
    }

    /**
     * unit is a TypedValue complex-unit constant, for example COMPLEX_UNIT_DIP with 14 for 14 dp.
     */
    public Label withTextSizeUnit(int unit, int size) {
        setTextSize(unit, size);
        return this;
    }

    /**
     * Like withHeight, this needs existing layout params and changes only the width before
     * reapplying them.
     */
    public Label withWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        this.setLayoutParams(layoutParams);
        return this;
    }

    public Label height(int height) {
        return withHeight(height);
    }

    public Label gravity(int gravity) {
        return withGravity(gravity);
    }

    public Label textColor(int color) {
        return withTextColor(color);
    }

    public Label padding(int padding) {
        return withPadding(padding);
    }

    public Label textSize(int unit, int size) {
        return withTextSizeUnit(unit, size);
    }

    public Label width(int width) {
        return withWidth(width);
    }
}
