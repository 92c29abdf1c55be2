package com.calvevan.codeutils.util;

import android.provider.Settings;

public class ClientInfo {

    /** The id that tells this phone apart. */
    public static String getClientId() {
        return Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
