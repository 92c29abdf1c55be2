package runner;

import android.os.Handler;
import android.os.Looper;

import com.calvevan.codeutils.util.Utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.animation.ConfigStore;

/** Runs work on the main thread, once-only hints by their key, and background work. */
public class MainRunner {
    private static final MainRunner INSTANCE = new MainRunner();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();

    public static MainRunner getInstance() {
        return INSTANCE;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Runs the work the first time its key is seen, never again, not even after a restart. */
    public static void runOnce(String key, Runnable runnable) {
        ConfigStore done = ConfigStore.getInstance(Utils.getApp().getPackageName() + "_runner");
        if (!done.getBoolean(key, false)) {
            done.putBoolean(key, true);
            post(runnable);
        }
    }

    public static void run(String key, Runnable runnable) {
        runOnce(key, runnable);
    }

    public void execute(Runnable runnable) {
        background.execute(runnable);
    }

    public void execute(Callable<?> work) {
        background.submit(work);
    }
}
