package crash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.calvevan.codeutils.util.Utils;

/**
 * Shows an uncaught exception on the error screen, with its message ("message") and its stack
 * trace as lines of HTML ("error"), then ends the process; the error screen runs in a process of
 * its own.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Class<? extends Activity> errorActivity;

    public CrashHandler(Class<? extends Activity> errorActivity) {
        this.errorActivity = errorActivity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Context app = Utils.getApp();
        app.startActivity(new Intent(app, errorActivity)
                .putExtra("message", String.valueOf(throwable))
                .putExtra("error", Log.getStackTraceString(throwable).replace("\n", "<br/>"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Process.killProcess(Process.myPid());
    }
}
