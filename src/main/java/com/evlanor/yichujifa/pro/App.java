/*
 * Loads the native "app" library on class load and exposes its native init.
 */
package com.evlanor.yichujifa.pro;

import android.content.Context;

public class App {
    public static native void init(Context context);
    
    static {
        System.loadLibrary("app");
    }
}
