/*
 * Slides a content view up and down the screen as a bottom panel whose header acts as the drag
 * handle. Touches on the header move the view with setY while the finger is down. On release, the
 * view snaps to shown (top at peekHeight) or hidden (only the header left inside its original
 * span) through show or hide. Those two animate from the current position and tell the
 * StateListener when they finish. A global layout listener keeps viewHeight, headerHeight and maxY
 * current, and these values drive both the drag limits and the snap thresholds, so they stay 0
 * until the first layout pass has run.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.menu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlanor.yichujifa.pro.R;

import anim.SimpleAnimatorListener;

import app.ui.animation.DensityUtils;
import app.ui.animation.ScreenUtils;

public class BottomMenuWindow
  implements View.OnTouchListener {
    /**
     * Filled by ButterKnife in setUp from the content layout, which must contain
     * menu_window_header.
     */
    @BindView(R.id.menu_window_header)
    public View headerView;
    private View contentView;
    private Context context;

    private int headerHeight = 0;
    private int viewHeight = 0;

    /**
     * Snapshots taken at ACTION_DOWN: the view's top and the finger's screen Y. Each move then
     * sets the top to the start value plus the finger's travel.
     */
    private float touchStartY;
    private float touchStartRawY;

    /**
     * Largest top Y allowed while dragging, recomputed on each layout pass as the screen height
     * minus peekHeight.
     */
    private int maxY = 0;

    private StateListener listener;

    private int animationDuration = 200;
    private int peekHeight = DensityUtils.dp2px(0.0F);

    /**
     * Set at the start of show and hide, before any animation ends, so ACTION_UP picks its
     * threshold by the target state.
     */
    private boolean shown = true;
    private boolean startHidden = false;
    /**
     * Makes the startHidden request apply on the first layout pass only.
     */
    private boolean layoutDone = false;

    /**
     * The view is inflated with no parent, so it gets no layout pass, and no recorded heights,
     * until the caller attaches it.
     */
    public BottomMenuWindow(Context context, @LayoutRes int contentViewId) {
        contentView = LayoutInflater.from(context).inflate(contentViewId, null);

        setUp();
    }

    public BottomMenuWindow(View contentView) {
        this(contentView, false);
    }

    public BottomMenuWindow(View contentView, boolean startHidden) {
        this.contentView = contentView;
        this.context = contentView.getContext();
        this.startHidden = startHidden;

        setUp();
    }

    private void setUp() {
        ButterKnife.bind(this, contentView);

        // Runs on every layout pass and is never removed, so the sizes follow later size changes.
        // hide(false) is deferred to here because before layout both heights are 0, which would
        // make hideHeight 0.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = contentView.getHeight();
                headerHeight = headerView.getHeight();

                maxY = ScreenUtils.getScreenHeight() - peekHeight;

                if (!layoutDone) {
                    if (startHidden) {
                        hide(false);
                    }
                    layoutDone = true;
                }
            }
        });

        // Dragging is driven by touches on the header alone.
        headerView.setOnTouchListener(this);
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getContentView() {
        return contentView;
    }

    public void hide(boolean animate) {
        shown = false;

        // only the header stays visible
        final int hideHeight = viewHeight - headerHeight;

        if (!animate) {
            contentView.setY(hideHeight);
            if (listener != null) listener.onHide();
            return;
        }


        // Starting from getY() lets a release in mid-drag continue from wherever the finger left
        // the view.
        ValueAnimator va = ValueAnimator.ofFloat(contentView.getY(), hideHeight);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(
           new ValueAnimator.AnimatorUpdateListener() {
               public void onAnimationUpdate(ValueAnimator animation) {
                   contentView.setY((float) animation.getAnimatedValue());
               }
           }
        );

        va.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onHide is sent only when the animation ends, so listeners see the final
                // position.
                if (listener != null) listener.onHide();
            }
        });

        va.setDuration(animationDuration);
        va.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true below claims the gesture, so the header gets the following MOVE
                // and UP events.
                touchStartY = contentView.getY();
                touchStartRawY = event.getRawY();

                return true;
            case MotionEvent.ACTION_UP:
                Log.d("BottomMenuWindow", "isShow:" + shown + ",y:" + contentView.getY() + ",t:" + (viewHeight / 4) + ",b:" + (viewHeight / 4 * 3));

                // snap to shown or hidden depending on how far the window was dragged
                if (shown) {
                    // viewHeight / 4 is integer division. For 800 px, a shown window hides once
                    // its top is at 200 or lower, and a hidden one (top at 700) comes back once
                    // dragged up to 600 or higher.
                    if (contentView.getY() >= (viewHeight / 4)) {
                        hide(true);
                    } else {
                        show(true);
                    }
                } else {
                    if (contentView.getY() <= (viewHeight / 4 * 3)) {
                        show(true);
                    } else {
                        hide(true);
                    }
                }

                return false;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the header moves with the view, which
                // would shift event.getY() under the finger.
                float dy = event.getRawY() - touchStartRawY;
                float newY = touchStartY + dy;
                // A position outside 0..maxY is skipped rather than clamped, so the view stays at
                // its last in-range Y.
                if (newY >= 0 && newY <= maxY) {
                    contentView.setY(newY);
                }

              return false;
        }

        return false;
    }

    public boolean isShown() {
        return shown;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void show(boolean animate) {
        shown = true;

        if (!animate) {
            // Shown means the top sits at peekHeight, not at 0.
            contentView.setY(peekHeight);
            if (listener != null) listener.onShow();
            return;
        }

        ValueAnimator va = ValueAnimator.ofFloat(contentView.getY(), peekHeight);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(
           new ValueAnimator.AnimatorUpdateListener() {
               public void onAnimationUpdate(ValueAnimator animation) {
                   contentView.setY((float) animation.getAnimatedValue());
               }
           }
        );

        va.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) listener.onShow();
            }
        });

        va.setDuration(animationDuration);
        va.start();
    }

    /**
     * Callbacks fire at once for non-animated calls and at the animation's end otherwise.
     */
    public interface StateListener {
        void onShow();
        void onHide();
    }
}
