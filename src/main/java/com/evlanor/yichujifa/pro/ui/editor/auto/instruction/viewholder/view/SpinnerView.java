/*
 * Subclasses AppCompatSpinner with only a context constructor, adding no behaviour of its own.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatSpinner;

public class SpinnerView extends AppCompatSpinner {

	public SpinnerView(Context c) {
		super(c);
	}
}
