/*
 * Subclasses give onResult; call and invoke both forward their arguments to it unchanged.
 */
package callback;

import android.os.Bundle;

import com.xq.yichujifa.uidesign.uidesign.v2.RunActivity;

/** Told once a script's window is shown. */
public abstract class ActionCallback {

    public abstract void onResult(RunActivity activity, Bundle bundle);

    public void call(RunActivity activity, Bundle bundle) {
        onResult(activity, bundle);
    }

    public void invoke(RunActivity activity, Bundle bundle) {
        onResult(activity, bundle);
    }
}
