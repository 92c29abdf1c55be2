package app.animation;

import android.animation.Animator;
import android.view.View;

/** Gives the animators that bring a child view in. */
public interface AnimatorProvider {
    Animator[] getAnimators(View child);
}
