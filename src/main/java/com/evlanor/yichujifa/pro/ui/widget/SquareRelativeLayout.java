/*
 * RelativeLayout that measures its height with the same constraint as its width.
 */
package com.evlanor.yichujifa.pro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 宽高相同的RelativeLayout，表现为一个正方形
 */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写这个方法 拿宽度来复用 保证 高度 和宽度 相等
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is discarded. With an exact 200px width, for example, the height is also
        // measured as exactly 200px, whatever height the parent allowed.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
