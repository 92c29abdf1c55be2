/*
 * Read-only text view with the same letter spacing, line spacing, padding and 13sp size as
 * VariableEdittext, but with black, vertically centered text and no highlighting. Its chainable
 * setters adjust text, ellipsizing, layout size and input type. height replaces the layout params,
 * while withHeight and withWidth edit the existing ones.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.animation.DensityUtils;

/**
 * 变量显示框
 */
public class VariableText extends AppCompatTextView {

    public VariableText(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT >= 21) {
            setLetterSpacing(0.07f);
        }
        setLineSpacing(5f, 1);
        setPadding(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0);
        setTextSize(13);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(null);
        // The default is full parent width and a fixed 100dp height; withHeight and withWidth
        // modify these params in place.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(100)));
    }

    public VariableText addWatcher(TextWatcher mListener) {
        addTextChangedListener(mListener);
        return this;
    }

    public VariableText withClickListener(OnClickListener mListener) {
        setOnClickListener(mListener);
        return this;
    }

    /**
     * Ellipsizing needs a line limit, so each ellipsize variant also caps the text at one line.
     * They differ only in where the ellipsis goes.
     */
    public VariableText ellipsizeEnd() {
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);

        return this;
    }

    public VariableText ellipsizeMiddle() {
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);

        return this;
    }

    public VariableText ellipsizeStart() {
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.START);

        return this;
    }

    public VariableText withBackgroundRes(int resId) {
        setBackground(getResources().getDrawable(resId));

        return this;
    }

    public VariableText withTextColor(int color) {
        setTextColor(color);

        return this;
    }

    /**
     * Unlike VariableEdittext.withText, the text is set as is, without variable highlighting.
     */
    public VariableText withText(String text) {
        setText(text);

        return this;
    }

    public VariableText withHint(String hint) {
        setHint(hint);

        return this;
    }

    public VariableText withPadding(int padding) {
        setPadding(padding, padding, padding, padding);

        return this;
    }

    public VariableText withTag(String tag) {
        setTag(tag);

        return this;
    }

    public VariableText withGravity(int gravity) {
        setGravity(gravity);

        return this;
    }

    /**
     * Relies on the params from the constructor. Changing the field and calling setLayoutParams
     * again triggers a new layout.
     */
    public VariableText withHeight(int height) {
        ViewGroup.LayoutParams param = getLayoutParams();
        param.height = height;
        setLayoutParams(param);

        return this;
    }

    public VariableText withInputType(int type) {
        setInputType(type);

        return this;
    }

    public VariableText withSingleLine() {
        setSingleLine();

        return this;
    }

    public VariableText withSingleLineMode(boolean singleLine) {
        setSingleLine(singleLine);

        return this;
    }

    public VariableText withTextSize(int size) {
        setTextSize(size);

        return this;
    }

    /**
     * unit is a TypedValue complex unit constant such as COMPLEX_UNIT_DIP, whereas withTextSize
     * always uses scaled pixels.
     */
    public VariableText withTextSizeUnit(int unit, int size) {
        setTextSize(unit, size);

        return this;
    }

    public VariableText withWidth(int width) {
        ViewGroup.LayoutParams param = getLayoutParams();
        param.width = width;
        setLayoutParams(param);

        return this;
    }


    /**
     * Same effect as withSingleLineMode(true).
     */
    public VariableText singleLine() {
        setSingleLine(true);
        return this;
    }

    /**
     * Same effect as withTextSize.
     */
    public VariableText textSize(int size) {
        setTextSize(size);
        return this;
    }

    public VariableText hint(String hint) {
        return withHint(hint);
    }

    public VariableText height(int height) {
        // Unlike withHeight, builds fresh params with WRAP_CONTENT width, so a width set earlier,
        // for example by withWidth, is discarded.
        setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, height));
        return this;
    }

    public VariableText key(String tag) {
        return withTag(tag);
    }
}
