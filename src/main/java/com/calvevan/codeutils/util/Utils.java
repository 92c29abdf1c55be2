/*
 * Gets the current Application by calling the static ActivityThread.currentApplication() through
 * reflection, so no context has to be stored beforehand.
 */
package com.calvevan.codeutils.util;

import android.app.Application;

/** The running Application, found without an init call. */
public class Utils {

    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
