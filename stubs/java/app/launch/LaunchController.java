/*
 * Stand-in for the ad SDK's client (an ad service, which is not rebuilt): it takes the channel and
 * the app id and reports nothing; no ad is ever served, so none is shown.
 */
package app.launch;

import android.app.Activity;

public class LaunchController {
    private static final LaunchController INSTANCE = new LaunchController();
    private Activity activity;

    public static LaunchController getInstance() {
        return INSTANCE;
    }

    public void setChannel(String channel) {
    }

    public void start(long appId, Activity activity) {
        this.activity = activity;
    }

    public void reportAppStart() {
    }

    public void reportConfirm(int adId) {
    }

    public Activity getActivity() {
        return activity;
    }

    public void runOnUiThread2(Runnable runnable) {
        if (activity != null) activity.runOnUiThread(runnable);
    }
}
