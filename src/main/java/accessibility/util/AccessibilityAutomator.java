package accessibility.util;

import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService;

import app.model.item.ScriptContext;
import errors.ScriptException2;
import value.AppInfoValue;

/**
 * Touches and keys of a script, done by the app's accessibility service; a script reaches it as
 * the variable "accessibility_automator". A gesture returns once its time has passed.
 */
public class AccessibilityAutomator extends AppInfoValue<AccessibilityAutomator> {
    public static final long CLICK_DURATION = 50;
    public final ScriptContext context;

    public AccessibilityAutomator(ScriptContext context) {
        super(null);
        setValue(this);
        this.context = context;
    }

    public static BaseAccessibilityService getService() {
        BaseAccessibilityService service = BaseAccessibilityService.getInstance();
        if (service == null) throw new ScriptException2("无障碍服务未开启");
        return service;
    }

    public AccessibilityNodeInfo getRootNode() {
        AccessibilityNodeInfo root = getService().getRootInActiveWindow();
        return root != null ? root : getService().getRootNode();
    }

    public boolean click(float x, float y) {
        return longClick(x, y, CLICK_DURATION);
    }

    public boolean longClick(float x, float y, long duration) {
        Path path = new Path();
        path.moveTo(x, y);
        return gesture(path, duration);
    }

    public boolean swipe(float x1, float y1, float x2, float y2, long duration) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return gesture(path, duration);
    }

    public boolean gesture(Path path, long duration) {
        if (Build.VERSION.SDK_INT < 24) throw new ScriptException2("手势需要Android 7.0以上");
        boolean dispatched = getService().dispatchGesture(new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0, Math.max(1, duration))).build(), null, null);
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return dispatched;
    }

    /** One of AccessibilityService.GLOBAL_ACTION_*. */
    public boolean performGlobalAction(int action) {
        return getService().performGlobalAction(action);
    }
}
