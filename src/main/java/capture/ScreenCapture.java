/*
 * Takes screenshots through the MediaProjection held in AppConfig. requestCapture opens the
 * consent screen, and on RESULT_OK it starts MediaProjectService with the result code and data.
 * getBitmap builds, on its first call, an ImageReader that a mirroring VirtualDisplay fills, and
 * reuses both afterwards. Every constructor call replaces the static instance.
 */
package capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.calvevan.codeutils.util.Utils;
import com.evlanor.yichujifa.pro.moudle.screen.captrue.ScreenRequestActivity;
import com.evlanor.yichujifa.pro.service.MediaProjectService;

import app.model.item.ScriptContext;
import config.AppConfig;
import intent.ConfigIntentBuilder;
import value.AppInfoValue;

/**
 * Screenshots through the MediaProjection the user allowed (AppConfig.mediaProjection); scripts
 * share the last one made, as the variable "captruer".
 */
public class ScreenCapture extends AppInfoValue<ScreenCapture> {
    private static ScreenCapture instance;
    protected final Context context;
    private ImageReader reader;
    private VirtualDisplay display;

    public ScreenCapture(ScriptContext scriptContext, Context context) {
        // this can't be passed to the super call, so the value is set to this object right after
        // it.
        super(null);
        setValue(this);
        this.context = context;
        instance = this;
    }

    public static ScreenCapture getInstance() {
        // The constructor stores itself in instance, so the new object needs no assignment here.
        if (instance == null) new ScreenCapture(null, Utils.getApp());
        return instance;
    }

    public boolean isReady() {
        // Depends only on the shared AppConfig field, not on anything this object holds.
        return AppConfig.mediaProjection != null;
    }

    /** Shows the consent screen; when allowed, MediaProjectService keeps the projection. */
    public void requestCapture(Context context) {
        Intent intent = new Intent(context, ScreenRequestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ConfigIntentBuilder.getInstance().put("callback", (ScreenCaptureCallback) (requestCode, resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) return;
            Intent service = new Intent(context, MediaProjectService.class).putExtra("code", resultCode).putExtra("data", data);
            // From API 26, starting a service from the background needs startForegroundService.
            if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(service);
            else context.startService(service);
        }).attachTo(intent);
        context.startActivity(intent);
    }

    /** The screen as it is now, null without a projection or when no frame comes within a second. */
    public synchronized Bitmap getBitmap() {
        if (!isReady()) return null;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Built once, sized to the display metrics of the first call, and kept for later calls;
        // synchronized keeps two threads from building two.
        if (reader == null) {
            reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
            display = AppConfig.mediaProjection.createVirtualDisplay("screen-capture", metrics.widthPixels, metrics.heightPixels,
                    metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        }
        Image image = reader.acquireLatestImage();
        // Up to 20 more tries 50 ms apart, about one second, because the first frame may not have
        // arrived yet.
        for (int i = 0; i < 20 && image == null; i++) {
            SystemClock.sleep(50);
            image = reader.acquireLatestImage();
        }
        if (image == null) return null;
        Image.Plane plane = image.getPlanes()[0];
        // A row can be padded past width × pixelStride. With a width of 1080, pixelStride 4 and
        // rowStride 4352, rowPixels is 1088; the wider bitmap takes the buffer as laid out, and
        // the crop keeps the first 1080 columns.
        int rowPixels = plane.getRowStride() / plane.getPixelStride();
        Bitmap padded = Bitmap.createBitmap(rowPixels, image.getHeight(), Bitmap.Config.ARGB_8888);
        padded.copyPixelsFromBuffer(plane.getBuffer());
        Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
        // Closing gives the image back to the reader, which holds at most 2, so later
        // acquireLatestImage calls can get frames.
        image.close();
        return bitmap;
    }
}
