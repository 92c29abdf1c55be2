package overscroll;

import android.content.Context;
import android.os.Build;

/**
 * EdgeEffect工厂类
 */

public class EdgeEffectFactory {
    /**
     * API 21 and up get the platform EdgeEffect; older levels get SpringEdgeEffect.
     */
    public static EdgeEffectDelegate create(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new NativeEdgeEffect(context) : new SpringEdgeEffect();
    }
}
