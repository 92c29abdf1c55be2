/*
 * Reports and requests the app's exemption from battery optimisation through one shared instance.
 * getCount turns the exemption check into the number of steps still open, 0 once exempt and 1
 * otherwise, and it reads the system state afresh on each call.
 */
package keeplive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * What keeps the app alive in the background: the battery-optimisation whitelist. getCount is the
 * number of steps still to do.
 */
public class KeepLiveManager {
    private static final KeepLiveManager INSTANCE = new KeepLiveManager();

    public static KeepLiveManager getInstance() {
        return INSTANCE;
    }

    public boolean isBatteryWhitelisted(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Lint flags this intent action, and the annotation silences that warning.
     */
    @SuppressLint("BatteryLife")
    public void requestBatteryWhitelist(Activity activity) {
        // The "package:" URI limits the system prompt to this app alone.
        activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public int getCount(Context context) {
        return isBatteryWhitelisted(context) ? 0 : 1;
    }
}
