package com.calvevan.codeutils.util;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread, or on a new one. */
public class ThreadUtils extends app.overlay.ThreadUtils {

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnMain(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
