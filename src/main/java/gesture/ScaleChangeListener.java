package gesture;

/**
 * 缩放变化监听器
 */
public interface ScaleChangeListener {
    /**
     * Receives the new scale factor and the focus point it applies around.
     */
    void onScaleChange(float scale, float scaleFocusX, float scaleFocusY);
    
}
