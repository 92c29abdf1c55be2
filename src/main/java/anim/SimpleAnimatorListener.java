package anim;

import android.animation.AnimatorListenerAdapter;

/** An animator listener that does nothing unless a method is overridden. */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
