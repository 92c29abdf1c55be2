/*
 * Runs a 250 ms alpha or rotation animation on a view from one value to another, reporting to the
 * given listener.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimUtils {
    private static final long DURATION = 250;

    public static void animateAlpha(View view, float from, float to, Animator.AnimatorListener listener) {
        animate(view, "alpha", from, to, listener);
    }

    public static void animateRotation(View view, float from, float to, Animator.AnimatorListener listener) {
        animate(view, "rotation", from, to, listener);
    }

    private static void animate(View view, String property, float from, float to, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to).setDuration(DURATION);
        // The listener is registered before start(), so it also hears the animation start.
        animator.addListener(listener);
        animator.start();
    }
}
