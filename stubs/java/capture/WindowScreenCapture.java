/*
 * Stand-in for the device screen that MediaProjection mirrors, which Robolectric cannot deliver:
 * a screenshot is the given window drawn into a bitmap (real pixels under Robolectric's native
 * graphics). Making one makes it the shared ScreenCapture.
 */
package capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class WindowScreenCapture extends ScreenCapture {
    private final View window;

    public WindowScreenCapture(View window) {
        super(null, window.getContext());
        this.window = window;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public synchronized Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }
}
