package gesture;

import android.view.MotionEvent;

/**
 * Fling手势监听器
 */
public interface FlingListener {
    /**
     * Receives two motion events and the velocity along each axis.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
