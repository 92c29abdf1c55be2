/*
 * Callback receiving an animation's progress value and whether it runs in reverse.
 */
package listener2;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ProgressListener<S> {

    void onProgress(@NonNull S animation, float progress, boolean reverse);
}
