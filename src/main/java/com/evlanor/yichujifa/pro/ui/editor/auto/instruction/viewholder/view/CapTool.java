package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService;

import app.ui.animation.BitmapUtils;
import capture.ScreenCapture;

/**
 * Scissors floating over any app: drag them onto a control and tap, and capture() cuts that
 * control out of a screenshot.
 */
public class CapTool extends Collimation {
    public interface CapScreenCallBack {
        void onCapScreen(Rect rect, Bitmap bitmap);
    }

    private final Context context;
    private CapScreenCallBack callBack;

    public CapTool(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int markColor() {
        return Color.BLUE;
    }

    public void setCapScreenCallBack(CapScreenCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The region is the smallest control under the scissors, the whole screen without the
     * accessibility service; the bitmap is null when the screen cannot be captured.
     */
    public void capture() {
        hide();
        int x = getSelectX(), y = getSelectY();
        Rect region = new Rect(0, 0, context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        BaseAccessibilityService service = BaseAccessibilityService.getInstance();
        if (service != null) smallestAt(service.getRootInActiveWindow(), x, y, region);
        ScreenCapture capture = ScreenCapture.getInstance();
        if (!capture.isReady()) capture.requestCapture(context);
        Bitmap screen = capture.isReady() ? capture.getBitmap() : null;
        if (callBack != null) callBack.onCapScreen(region, screen == null ? null : BitmapUtils.crop(screen, region));
    }

    private static void smallestAt(AccessibilityNodeInfo node, int x, int y, Rect smallest) {
        if (node == null) return;
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        if (!bounds.contains(x, y)) return;
        if (bounds.width() * bounds.height() < smallest.width() * smallest.height()) smallest.set(bounds);
        for (int i = 0; i < node.getChildCount(); i++) smallestAt(node.getChild(i), x, y, smallest);
    }
}
