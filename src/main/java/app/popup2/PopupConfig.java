/*
 * Holds the settings and runtime state of one popup as public mutable fields with defaults. Other
 * code reads and writes these fields directly instead of going through accessors.
 */
package app.popup2;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import app.popup.animator.PopupPoint;
import app.popup.callback.PopupListener;
import app.popup.model.PopupAnimator;
import app.popup.model.PopupInfo;
import app.popup.model.PopupPosition;

public class PopupConfig {
    public boolean isDarkTheme = false;
    public boolean isFullScreen = true;
    public int maxWidth, maxHeight;
    public boolean isKeepScreenOn = true;
    public boolean isAnimating = false;
    public boolean isFocusable = false;
    public boolean isAlwaysOnTop=false;
    public boolean isFromTouch = false;
    /**
     * These options are boxed Booleans, so assigning null to one makes any code that unboxes it
     * throw NullPointerException.
     */
    public Boolean dismissOnBackPress = true, dismissOnTouchOutside = true, hasLightNavigationBar = true, hasShadow = true, hasNavigationBar = false;
    public PopupPosition popupStyle = null;
    public PopupAnimator popupCallback = null;
    public PopupPoint popupAnimator = null;
    public ViewGroup containerView;
    public PointF touchPoint = null;
    public int offsetX, offsetY;
    public int marginTop,marginBottom;
    public PopupListener positionProvider;
    public float shadowRadius = 15;
    public Boolean isDestroyOnDismiss = false;
    public Boolean isAutoFocus = true;
    public PopupInfo popupInfo = null;
    public Boolean isAlignLeft = false;
    public Boolean isCoverStatusBar = true;
    public Boolean isEnableDrag = true;
    public Boolean isHighlight = true;
    @ColorInt
    public int statusBarColor =Color.TRANSPARENT;
    /**
     * Returns the same object as the public targetView field, which stays null until it is
     * assigned.
     */
    public View getTargetView() {
        return targetView;
    }
    public View targetView = null;

    public View anchorView = null;

    public boolean isShowing = false;
    public boolean isSoftInputAdjusting = false;
}
