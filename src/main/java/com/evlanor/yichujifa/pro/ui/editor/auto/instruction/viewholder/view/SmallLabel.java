/*
 * Small grey caption: the string constructor sets 12sp text, a full-width 25dp row, vertical
 * centring and 10dp side padding, while the bare constructor keeps every default.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.animation.DensityUtils;

public class SmallLabel extends AppCompatTextView {

	public SmallLabel(Context c) {
		super(c);
	}

	public SmallLabel(Context c, String val) {
		super(c);
		setText(val);
		setTextSize(12);
		setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dp2px(25)));
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(DensityUtils.dp2px(10),0,DensityUtils.dp2px(10),0);
		setTextColor(Color.parseColor("#A1A1A1"));
	}
}
