package debug;

import android.util.Log;

import app.build.BuildInfo;

/** Parser traces, written to the log in debug builds only. */
public class DebugLog {

    public static void checkClass(Class<?> cls) {
        log("node " + cls.getName());
    }

    public static void log(String message) {
        if (BuildInfo.isDebug) {
            Log.d("DebugLog", message);
        }
    }
}
