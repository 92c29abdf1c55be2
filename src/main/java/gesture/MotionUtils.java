package gesture;

import android.view.MotionEvent;

public class MotionUtils {

    /** The index of the pointer that a pointer down/up action is about. */
    public static int getActionIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
