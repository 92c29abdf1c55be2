package com.calvevan.codeutils.util;

import android.content.Intent;

public class ActivityLauncher {

    /** Starts the activity from the application, in a task of its own when needed. */
    public static void startActivity(Intent intent) {
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
