/*
 * Builds one animator that raises a view's alpha from a configurable start to fully opaque. The
 * no-argument constructor starts from fully transparent.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Animates the alpha of the view from {@code startAlpha} to 1f. */
public class FadeInAnimator implements AnimatorProvider {

    private static final float DEFAULT_START_ALPHA = 0F;

    private final float startAlpha;

    public FadeInAnimator() {
        this(DEFAULT_START_ALPHA);
    }

    public FadeInAnimator(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    @Override
    public Animator[] getAnimators(View child) {
        // A new animator is created on every call, so each child gets its own instance.
        return new Animator[]{
                ObjectAnimator.ofFloat(child, "alpha", startAlpha, 1f)
        };
    }
}
