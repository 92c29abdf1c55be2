package gesture;

/**
 * 平移监听器
 */
public interface PanListener {
    /**
     * Reports a pan by dx, dy, the same shape as GestureListener.onPan.
     */
    void onPan(float dx, float dy);
}
