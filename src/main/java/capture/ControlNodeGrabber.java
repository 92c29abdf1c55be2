/*
 * of wraps the service, and grab then reads the active window's node tree into a NodeInfo. When
 * ScreenCapture has a projection, grab also takes a screenshot and records a width and height.
 * show sends this whole object to CaptrueActivity under the key "captures" through
 * ConfigIntentBuilder. grab has to succeed first, or the getters return null and zero.
 */
package capture;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evlanor.yichujifa.pro.plugin.monitor.captures.ui.CaptrueActivity;
import com.evlanor.yichujifa.pro.plugin.monitor.captures.ui.NodeInfo;

import intent.ConfigIntentBuilder;

/** Takes the node tree of the active window, and a screenshot when capture is allowed, for the node viewer. */
public class ControlNodeGrabber {
    private final AccessibilityService service;
    private NodeInfo rootNode;
    private Bitmap bitmap;
    private int width, height;

    private ControlNodeGrabber(AccessibilityService service) {
        this.service = service;
    }

    public static ControlNodeGrabber of(AccessibilityService service) {
        return new ControlNodeGrabber(service);
    }

    /** This grabber with the window taken, or null when no window can be read. */
    public ControlNodeGrabber grab() {
        AccessibilityNodeInfo root = service == null ? null : service.getRootInActiveWindow();
        if (root == null) return null;
        rootNode = NodeInfo.of(root);
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        ScreenCapture capture = ScreenCapture.getInstance();
        bitmap = capture.isReady() ? capture.getBitmap() : null;
        // The size comes from the screenshot when there is one, so it matches the picture; without
        // one, the display metrics give it.
        width = bitmap != null ? bitmap.getWidth() : metrics.widthPixels;
        height = bitmap != null ? bitmap.getHeight() : metrics.heightPixels;
        return this;
    }

    public void show() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
        // rather than an activity.
        Intent intent = new Intent(service, CaptrueActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(ConfigIntentBuilder.create().put("captures", this).applyTo(intent));
    }

    public NodeInfo getRootNode() {
        return rootNode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
