/*
 * Base for full-screen overlay popups that slide their content up from the bottom and back down
 * again, added to and removed from the window manager. The constructor wraps the subclass content
 * from getView() in a full-screen FrameLayout. That layout treats a Back key release or a tap no
 * child consumes as a dismissal: it notifies the DismissListener and then calls hide(). show()
 * attaches rootView when its slide-in starts, and hide() detaches it when the slide-out ends. The
 * shown flag changes at once, so repeated calls are ignored. Subclasses supply createView and may
 * override getSlideDistance.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.window.BasePopupWindow;
import app.ui.animation.ScreenUtils;

/**
 * Base popup class
 *
 * 基础弹窗类
 */
public abstract class BasePopup extends BasePopupWindow {
    /**
     * When false, neither Back nor a background tap closes the popup, though hide() can still be
     * called directly.
     */
    private boolean touchDismissible = true;
    /**
     * Notified only on Back and background-tap dismissal, before hide() runs; a direct hide() call
     * does not notify it.
     */
    private DismissListener dismissListener;
    private ValueAnimator hideAnimator;
    /**
     * The container that is actually attached to the window; its click listener receives any tap
     * that no child view consumes.
     */
    public FrameLayout rootView;

    public BasePopup(Context context) {
        super(context);

        // Create root view with key listener
        (rootView = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only the release of Back is handled, and only while touch dismissal is on; the
                // press event and all other keys go to normal dispatch.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                    event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    touchDismissible) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    hide();
                    // Returning true consumes the release so it is not handled again further up.
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        }).setOnClickListener(v -> onBackgroundClick(v));

        // Add content to root view
        rootView.addView(getView());

        // Set background
        rootView.setBackgroundColor(Color.parseColor("#22000000"));
        // Lays the popup out as if the navigation bar were hidden, so the background can extend
        // behind it.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * Get slide distance for animation
     */
    public int getSlideDistance() {
        // Default travel is the full screen height, so the content starts and ends wholly below
        // the visible area; a subclass can return a shorter distance.
        return ScreenUtils.getScreenHeight();
    }

    /**
     * Is touch dismissible
     */
    public boolean isTouchDismissible() {
        return touchDismissible;
    }

    /**
     * Set touch dismiss flag
     */
    public void setTouchDismissible(boolean dismissible) {
        this.touchDismissible = dismissible;
    }

    /**
     * Set dismiss listener
     */
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Handle background click
     */
    private void onBackgroundClick(View view) {
        if (touchDismissible) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            hide();
        }
    }

    /**
     * Apply window parameters
     */
    @Override
    public void initLayoutParams() {
        super.initLayoutParams();
        // Both dimensions are full screen so the root layout can catch taps outside the content.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        getLayoutParams().flags = 262176;
    }

    /**
     * Show with animation
     */
    @Override
    public void show() {
        // Guards against a second show, which would add rootView to the window manager twice.
        if (isShown()) {
            return;
        }
        // A running slide-out is ended first so rootView is detached before it is added again.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }

        // Animate from bottom to top
        ValueAnimator animator = ValueAnimator.ofFloat((float) getSlideDistance(), 0.0f).setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getView().setY((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The content is put off-screen before the window is attached, so the first frame
                // does not show it at its final position.
                getView().setY(getSlideDistance());
                getWindowManager().addView(rootView, getLayoutParams());
            }
        });
        animator.start();
        // The flag tracks the request, not the animation, so isShown() is true from this call
        // onward.
        setShown(true);
    }

    /**
     * Dismiss with animation
     */
    @Override
    public void hide() {
        // Hiding a popup that is not shown does nothing, so removeView is never called for a
        // detached rootView.
        if (!isShown()) {
            return;
        }

        // Animate from top to bottom
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, (float) getSlideDistance()).setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getView().setY((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removal waits for the end of the animation. That includes the end forced when
                // show() cancels it, so each add is matched by one remove.
                getWindowManager().removeView(rootView);
            }
        });
        hideAnimator = animator;
        animator.start();
        // Cleared before the animation ends, so a show() during the slide-out passes its guard and
        // cancels this animator.
        setShown(false);
    }
}
