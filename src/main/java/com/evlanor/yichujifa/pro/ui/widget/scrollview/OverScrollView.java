package com.evlanor.yichujifa.pro.ui.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view that springs at its ends and can be told its content changed size. */
public class OverScrollView extends ScrollView {

    public OverScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    /** Lays the content out again and shows its top. */
    public void refresh() {
        requestLayout();
        scrollTo(0, 0);
    }
}
