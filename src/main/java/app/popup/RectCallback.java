package app.popup;

/**
 * Rectangle callback
 *
 * 矩形区域回调
 */
public interface RectCallback {

    /**
     * Handle rectangle selection
     * @param left Left coordinate
     * @param top Top coordinate
     * @param width Width
     * @param height Height
     */
    void onRectChanged(int left, int top, int width, int height);
}
