package com.evlanor.yichujifa.pro.ui.widget.recylerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A list that shows all its rows at full height inside a scrolling parent. */
public class NoScollRecylerView extends RecyclerView {

    public NoScollRecylerView(Context context) {
        super(context);
    }

    public NoScollRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
