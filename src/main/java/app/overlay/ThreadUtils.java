/*
 * Starts the given runnable on a newly created thread each call.
 */
package app.overlay;

public class ThreadUtils {
   public static void runOnNewThread(Runnable runnable){
        new Thread(runnable).start();
    }
}
