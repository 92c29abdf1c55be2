/*
 * Stand-in for MobTech's SDK log (com.mob.tools.MobLog), which cannot be had: writes to the
 * Android log.
 */
package com.mob.tools;

import android.util.Log;

public class MobLog {
    private static final MobLog INSTANCE = new MobLog();

    public static MobLog getInstance() {
        return INSTANCE;
    }

    public void d(Throwable throwable) {
        Log.d("MobLog", "", throwable);
    }
}
