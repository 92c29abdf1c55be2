/*
 * Tracks one drag at a time in view coordinates. The down point is stored, each move rebuilds the
 * marked rectangle from it and the finger, and the up decides between reporting and cancelling.
 * The listener hears each step and gets copies of the rectangle. Every event redraws the dim layer
 * with the marked area left clear and outlined.
 */
package com.evlanor.yichujifa.pro.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dimmed layer on which a drag marks a rectangle; letting go reports it, a tap without a drag
 * cancels.
 */
public class MarkSizeView extends View {
    public interface MarkListener {
        void onPathChanged(GraphicPath path);

        void onSizeMarked(Rect region);

        void onReset();

        void onCancel();
    }

    /** The outline of the rectangle being marked. */
    public static class GraphicPath extends Path {
        public final Rect rect;

        public GraphicPath(Rect rect) {
            this.rect = rect;
            addRect(rect.left, rect.top, rect.right, rect.bottom, Direction.CW);
        }
    }

    private final Paint stroke = new Paint();
    /**
     * The rectangle is kept after the finger lifts, so the last mark stays drawn until the next
     * down clears it.
     */
    private final Rect marked = new Rect();
    private float downX, downY;
    private MarkListener listener;

    public MarkSizeView(Context context) {
        this(context, null);
    }

    public MarkSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(4);
        stroke.setColor(Color.rgb(0x00, 0x79, 0x6B));
    }

    public void setmOnClickListener(MarkListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                marked.setEmpty();
                if (listener != null) listener.onReset();
                break;
            case MotionEvent.ACTION_MOVE:
                // Taking min and max gives the same rectangle in any drag direction. A down at
                // (50, 80) with the finger at (20, 200) gives left 20, top 80, right 50, bottom
                // 200.
                marked.set((int) Math.min(downX, event.getX()), (int) Math.min(downY, event.getY()),
                        (int) Math.max(downX, event.getX()), (int) Math.max(downY, event.getY()));
                // A copy is passed so the listener's rectangle does not change on the next move.
                if (listener != null) listener.onPathChanged(new GraphicPath(new Rect(marked)));
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // Both sides must exceed 10 pixels. The 30 by 120 example above is reported,
                    // while a tap leaves the rectangle empty and cancels.
                    if (marked.width() > 10 && marked.height() > 10) listener.onSizeMarked(new Rect(marked));
                    else listener.onCancel();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Clipping out the marked area keeps it undimmed, and restore lifts the clip before the
        // outline is drawn.
        if (!marked.isEmpty()) canvas.clipRect(marked, Region.Op.DIFFERENCE);
        canvas.drawColor(0x66000000);
        canvas.restore();
        if (!marked.isEmpty()) canvas.drawRect(marked, stroke);
    }
}
