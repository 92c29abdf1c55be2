package gesture;

import android.widget.ImageView;

/**
 * 图片拖拽监听器
 */
public interface ImageDragListener {
    /**
     * Reports a drag of dx, dy on the given ImageView.
     */
    void onImageDrag(ImageView view, float dx, float dy);
}
