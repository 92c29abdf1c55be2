/*
 * Shows a rectangle view that ignores focus and touches, marking a screen region in a single
 * process-wide instance. showAt creates the view, window manager and layout parameters on first
 * use, updates position and size, and posts the addView to the UI thread. dismiss posts the
 * matching removeView. Exceptions from window operations are swallowed, so calls in the wrong
 * order have no effect instead of crashing.
 */
package app.popup;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calvevan.codeutils.util.ThreadUtils;
import com.evlanor.yichujifa.module.R;

import app.window.OverlayUtils;
import app.ui.animation.StatusBarUtils;

/**
 * Floating rectangle helper
 *
 * 悬浮矩形框助手
 */
public class FloatingRectHelper {
    /**
     * Created on the first getInstance call; later calls ignore their context argument and return
     * this same instance.
     */
    private static FloatingRectHelper instance;
    /**
     * Context from the first getInstance call, used to build the view and obtain the window
     * manager, and held for as long as the instance lives.
     */
    private Context context;
    private View rectView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Private constructor for singleton
     */
    private FloatingRectHelper(Context context) {
        this.context = context;
    }

    /**
     * Get singleton instance
     */
    public static FloatingRectHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingRectHelper(context);
        }
        return instance;
    }

    /**
     * Dismiss floating rect
     */
    public void dismiss() {
        // Before any showAt, windowManager is null; the resulting exception inside the runnable is
        // caught, so dismiss then has no effect.
        try {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Removing a view that is not attached throws and is ignored, so a
                        // repeated dismiss has no further effect.
                        windowManager.removeView(rectView);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show rect at specified position
     * @param x X coordinate
     * @param y Y coordinate (will subtract status bar height)
     * @param width Width
     * @param height Height
     */
    public void showAt(int x, int y, int width, int height) {
        try {
            if (rectView == null) {
                rectView = new View(context);
                rectView.setBackgroundResource(R.drawable.widget_rect_helper_bg);
            }
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            // The parameters are built once and reused, so every show keeps the same type, format
            // and flags; only position and size change.
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = OverlayUtils.getDefaultWindowType();
                layoutParams.format = PixelFormat.TRANSLUCENT;
                // The rect neither takes focus nor receives touches, so input reaches whatever
                // lies beneath it.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                   | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            }
            layoutParams.x = x;
            // The status bar height is subtracted from y. For example, y=300 with a 60 px status
            // bar places the window at 240.
            layoutParams.y = y - StatusBarUtils.getStatusBarHeight();
            layoutParams.width = width;
            layoutParams.height = height;

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If rectView is still attached from an earlier show, addView throws and
                        // is ignored, and the earlier placement stays; call dismiss before showing
                        // at a new place.
                        windowManager.addView(rectView, layoutParams);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show rect at specified location
     * @param rect Rectangle bounds
     */
    public void showAtRect(Rect rect) {
        // Width and height are derived from the Rect bounds. For example, Rect(10,20,110,70) shows
        // a 100x50 box at (10,20), before the status bar adjustment.
        showAt(rect.left, rect.top, rect.width(), rect.height());
    }
}
