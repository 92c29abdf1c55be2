/*
 * Builds two animators that grow a view's horizontal and vertical scale together, from a
 * configurable start up to full size. The default start is half size.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Animates the scale of the view from {@code startScale} to 1f. */
public class ScaleAnimator implements AnimatorProvider {

    private static final float DEFAULT_START_SCALE = 0.5f;

    private final float startScale;

    public ScaleAnimator() {
        this(DEFAULT_START_SCALE);
    }

    public ScaleAnimator(float startScale) {
        this.startScale = startScale;
    }

    @Override
    public Animator[] getAnimators(View child) {
        // Both axes share one start value, so the view keeps its aspect ratio; e.g. 0.5f runs 0.5
        // to 1 on each axis.
        return new ObjectAnimator[]{
            ObjectAnimator.ofFloat(child, "scaleX", startScale, 1f),
            ObjectAnimator.ofFloat(child, "scaleY", startScale, 1f)
        };
    }
}
