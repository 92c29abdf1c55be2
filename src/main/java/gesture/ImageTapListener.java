package gesture;

import android.widget.ImageView;

/**
 * 图片点击监听器
 */
public interface ImageTapListener {
    /**
     * Called with the ImageView that received the tap.
     */
    void onImageTap(ImageView view);
}
