package gesture;

import android.view.View;

public interface ViewDragListener {
    /**
     * Reports a drag of dx, dy on the given view.
     */
    void onViewDrag(View view, float dx, float dy);
}
