package overscroll;

import android.graphics.Canvas;

/**
 * 边界效果接口
 */
 public interface EdgeEffectDelegate {
    /**
     * Common surface for the platform EdgeEffect and SpringEdgeEffect.
     */
    void release();
    
    boolean isFinished();
    
    void finish();
    
    void setColor(int color);
    
    boolean draw(Canvas canvas);
    
    void onPull(float deltaDistance, float displacement);
    
    void onAbsorb(int velocity);
    
    int getColor();
    
    void setSize(int width, int height);

}
