/*
 * Puts a small Mark view in an overlay window, and that window's LayoutParams hold the crosshair's
 * whole position. Dragging rewrites params.x and params.y, and the picked point is the window's
 * centre. The touch listener remembers where a gesture began. A release near the press counts as a
 * tap: it hides the window unless keepShown is set, then reports the centre to the SelectListener.
 * show and hide track shown so the window is added or removed at most once per state change.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.window.OverlayUtils;
import app.ui.animation.DensityUtils;

/**
 * A crosshair floating over any app: drag it onto a point, tap it to pick that point (in screen
 * pixels).
 */
public class Collimation {
    public interface SelectListener {
        void onSelected(int x, int y);
    }

    private final boolean keepShown;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    protected final View view;
    private SelectListener listener;
    private boolean shown;

    public Collimation(Context context) {
        this(context, false, DensityUtils.dp2px(35), DensityUtils.dp2px(35));
    }

    /** keepShown leaves the crosshair up after a pick. */
    public Collimation(Context context, boolean keepShown, int width, int height) {
        this.keepShown = keepShown;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.type = OverlayUtils.getWindowType(context);
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = width;
        params.height = height;
        // Starts centred on the screen: a 100-pixel mark on a 1080-pixel-wide screen gets x =
        // (1080 - 100) / 2 = 490.
        params.x = (context.getResources().getDisplayMetrics().widthPixels - width) / 2;
        params.y = (context.getResources().getDisplayMetrics().heightPixels - height) / 2;
        // markColor is called from this constructor, before a subclass's own fields are assigned,
        // so an override must return a value without reading them.
        view = new Mark(context, markColor());
        // Holds, from the last press, the finger's raw x and y followed by the window's x and y at
        // that moment.
        float[] down = new float[4];
        view.setOnTouchListener((v, e) -> {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    down[0] = e.getRawX();
                    down[1] = e.getRawY();
                    down[2] = params.x;
                    down[3] = params.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The window moves by the finger's offset since the press: a window starting
                    // at x 490, with a finger moving from raw x 500 to 560, ends at x 550.
                    params.x = (int) (down[2] + e.getRawX() - down[0]);
                    params.y = (int) (down[3] + e.getRawY() - down[1]);
                    // While hidden, only the params change, so a later show places the window at
                    // the dragged position.
                    if (shown) windowManager.updateViewLayout(view, params);
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the distance between press and release counts, in raw pixels, so a drag
                    // that ends within 10 pixels of where it began is still treated as a tap.
                    if (Math.abs(e.getRawX() - down[0]) < 10 && Math.abs(e.getRawY() - down[1]) < 10) {
                        if (!keepShown) hide();
                        if (listener != null) listener.onSelected(getSelectX(), getSelectY());
                    }
                    break;
            }
            // Consuming every event keeps the view's own click handling from running alongside the
            // drag and tap logic.
            return true;
        });
    }

    protected int markColor() {
        return Color.RED;
    }

    public void setSelected(SelectListener listener) {
        this.listener = listener;
    }

    public int getSelectX() {
        // The centre of the window: with x 490 and width 100 the picked x is 540.
        return params.x + params.width / 2;
    }

    public int getSelectY() {
        return params.y + params.height / 2;
    }

    public void show() {
        // Guarded because adding a view that is already in the window manager would fail.
        if (!shown) windowManager.addView(view, params);
        shown = true;
    }

    public void hide() {
        if (shown) windowManager.removeView(view);
        shown = false;
    }

    /** A ring with a cross through its centre. */
    private static class Mark extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Mark(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            canvas.drawCircle(cx, cy, Math.min(cx, cy) - 2, paint);
            canvas.drawLine(cx, 0, cx, getHeight(), paint);
            canvas.drawLine(0, cy, getWidth(), cy, paint);
        }
    }
}
