/*
 * A RelativeLayout that makes itself square, with each side equal to the width its parent offers,
 * so grid cells come out as tall as they are wide.
 */
package com.evlanor.yichujifa.pro.ui.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GrideViewItemLayout extends RelativeLayout {
    public GrideViewItemLayout(Context context) {
        super(context);
    }

    public GrideViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrideViewItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED,
        // so an unbounded width yields a 0×0 cell.
        int measuredWidth = getDefaultSize(0, widthMeasureSpec);
        int measuredHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Measure as a square, using the measured width for both sides
        int squareMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        // Children are laid out in a width-by-width box. For example, an AT_MOST 300 width and any
        // height give a 300×300 layout.
        super.onMeasure(squareMeasureSpec, squareMeasureSpec);
    }
}
