package overscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.EdgeEffect;

/**
 * Passes each call through to the platform EdgeEffect.
 */
public class NativeEdgeEffect implements EdgeEffectDelegate {
    
    private final EdgeEffect edgeEffect;
    
    public NativeEdgeEffect(Context context) {
        edgeEffect = new EdgeEffect(context);
    }
    
    @Override
    public void release() {
        edgeEffect.onRelease();
    }
    
    @Override
    public boolean isFinished() {
        return edgeEffect.isFinished();
    }
    
    @Override
    public void finish() {
        edgeEffect.finish();
    }

    @Override
    public void setColor(int color) {
        // setColor, getColor and the two-argument onPull exist only from API 21. Older levels fall
        // back, or report colour 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            edgeEffect.setColor(color);
        }
    }

    @Override
    public boolean draw(Canvas canvas) {
        return edgeEffect.draw(canvas);
    }

    @Override
    public void onPull(float delta, float displacement) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            edgeEffect.onPull(delta, displacement);
        } else {
            edgeEffect.onPull(delta);
        }
    }

    @Override
    public void onAbsorb(int velocity) {
        edgeEffect.onAbsorb(velocity);
    }

    @Override
    public int getColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? edgeEffect.getColor() : 0;
    }

    @Override
    public void setSize(int width, int height) {
        edgeEffect.setSize(width, height);
    }
}
