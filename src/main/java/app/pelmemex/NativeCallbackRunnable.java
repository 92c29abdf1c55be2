/*
 * Wraps a long handle so that each run of this Runnable passes that same handle to
 * SecurityJNI.nativeCallBack.
 */
package app.pelmemex;

import com.calvevan.yfoo.nativesecurity.SecurityJNI;

public class NativeCallbackRunnable implements Runnable {
    private long nativeHandle;

    public NativeCallbackRunnable(long nativeHandle){
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void run() {
        SecurityJNI.nativeCallBack(nativeHandle);
    }
}
