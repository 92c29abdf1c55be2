package gesture;

/**
 * 手势监听器接口
 */
public interface GestureListener {
    /**
     * dx and dy are the offsets since the last reported pan position.
     */
    void onPan(float dx, float dy);
    
    void onZoom(float scale, float scaleFocusX, float scaleFocusY);
    
    void onFlingVelocity(float positionX, float positionY, float velocityX, float velocityY);

}
