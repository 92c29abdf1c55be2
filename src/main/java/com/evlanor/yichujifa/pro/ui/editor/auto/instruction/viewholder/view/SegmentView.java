/*
 * Subclasses the widget SegmentView, adding nothing beyond a constructor that takes only a
 * context.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;

public class SegmentView extends com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView {

	public SegmentView(Context c) {
		super(c);
	}
}
