/*
 * Lets a view drag its own overlay window and treats a short touch as a click. Each touch moves
 * the window's layout params by the finger's travel since ACTION_DOWN.
 */
package app.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * 触摸消息处理
 */
public class DragTouchListener implements View.OnTouchListener {
    public boolean dragged = false;
    public int deltaX;
    public int deltaY;
    public int startX;
    public int startY;
    public int downX;
    public int downY;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View.OnClickListener clickListener;

    public DragTouchListener(WindowManager windowManager
            , WindowManager.LayoutParams layoutParams, View.OnClickListener clickListener) {
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // The window's position at touch down is the base that later moves add their
                // deltas to.
                startX = layoutParams.x;
                startY = layoutParams.y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Under 10 px on both axes counts as a tap and runs the click listener. For
                // example, a touch that drifts to delta (4, -6) clicks, while (12, 0) is a drag,
                // and its deltas are reset.
                if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                    try {
                        clickListener.onClick(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    deltaX = deltaY = 0;
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                deltaX = (int) event.getRawX() - downX;
                deltaY = (int) event.getRawY() - downY;
                // Example: starting at (100, 50) and moving the finger by (20, 30) places the
                // window at (120, 80).
                layoutParams.x = startX + deltaX;
                layoutParams.y = startY + deltaY;
                try {
                    // Updates the window of the touched view itself, so v must be the view that
                    // was added to the window manager with these params.
                    windowManager.updateViewLayout(v, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return true;
    }
}
