/*
 * Shows a full-size tinted view that draws one line, from where a touch went down to where it is
 * now, held in the start and end fields. On the up it hides itself and reports both ends as whole
 * screen pixels.
 */
package com.evlanor.yichujifa.pro.ui.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.window.BasePopupWindow;
import theme.ThemeColors;

/** A screen-wide layer on which the user draws one straight swipe; its ends go to the listener. */
public class SwipeLineDialog extends BasePopupWindow {

    public interface OnLineListener {
        void onLine(int x1, int y1, int x2, int y2);
    }

    private OnLineListener listener;
    private float startX, startY, endX, endY;

    public SwipeLineDialog(Context context, OnLineListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createView(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(8);
        paint.setColor(ThemeColors.colorAccent);
        View view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawLine(startX, startY, endX, endY, paint);
            }
        };
        view.setBackgroundColor(Color.parseColor("#33000000"));
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The end starts at the start point, so the first frame draws a zero-length line
                // rather than the previous swipe.
                startX = endX = event.getRawX();
                startY = endY = event.getRawY();
            } else {
                endX = event.getRawX();
                endY = event.getRawY();
            }
            v.invalidate();
            // By now the else branch has stored the up position as the end. Coordinates are cut
            // toward zero: a swipe from (100.7, 200.2) to (300.9, 400.5) reports 100, 200, 300,
            // 400.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hide();
                listener.onLine((int) startX, (int) startY, (int) endX, (int) endY);
            }
            return true;
        });
        return view;
    }
}
