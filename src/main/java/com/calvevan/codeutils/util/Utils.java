package com.calvevan.codeutils.util;

import android.annotation.SuppressLint;
import android.app.Application;

/** The running Application, found without an init call. */
public class Utils {
    @SuppressLint("StaticFieldLeak")
    private static Application app;

    public static Application getApp() {
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return app;
    }
}
