/*
 * Lets the user drag activity.selectedView with a finger, and reports a matching snapped position
 * for the selected node's view to the activity. The constructor attaches the listener. ACTION_DOWN
 * records the starting positions, and each ACTION_MOVE offsets both positions by the finger's
 * raw-screen displacement.
 */
package app.drag;

import android.view.MotionEvent;
import android.view.View;

import com.xq.yichujifa.uidesign.uidesign.v2.UiDesignActivity;

public class DragTouchListener implements View.OnTouchListener {
    public float downRawY;
    public float downRawX;
    public long downTime = 0L;
    public float startViewX;
    public float startViewY;
    public float moveDeltaX;
    public float moveDeltaY;
    public float startTargetX;
    public float startTargetY;
    private UiDesignActivity activity;
    public boolean isMoved = false;

    public DragTouchListener(UiDesignActivity activity) {
        this.activity = activity;
        activity.selectedView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The raw touch point is truncated to whole pixels, so later deltas are measured
                // from that truncated origin.
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                startViewX = v.getX();
                startViewY = v.getY();
                startTargetX = activity.selectedNode.getView().getX();
                startTargetY = activity.selectedNode.getView().getY();
                isMoved = false;
                downTime = System.currentTimeMillis();
                // Returning true on DOWN is what keeps the gesture's later MOVE events coming to
                // this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDeltaX = event.getRawX() - downRawX;
                moveDeltaY = event.getRawY() - downRawY;
                v.setX(startViewX + moveDeltaX);
                v.setY(startViewY + moveDeltaY);
                // snap to 0 when within 15px of the edge
                if (Math.abs(v.getX()) <= 15) v.setX(0);
                if (Math.abs(v.getY()) <= 15) v.setY(0);
                // The reported position starts from the target's own start point, not from the
                // dragged view, and snaps by the same 15px rule; e.g. startTargetX 20 with delta
                // -10 gives 10, reported as 0.
                float x = startTargetX + moveDeltaX;
                float y = startTargetY + moveDeltaY;
                if (Math.abs(x) <= 15) x = 0;
                if (Math.abs(y) <= 15) y = 0;
                activity.updatePosition(x, y);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                isMoved = true;
                break;
        }
        return false;
    }
}
