/*
 * Dialog click listener that ignores which dialog or button fired and passes its stored long
 * handle to SecurityJNI.nativeCallBack on every click.
 */
package app.pelmemex;

import android.content.DialogInterface;

import com.calvevan.yfoo.nativesecurity.SecurityJNI;

public class NativeClickListener implements DialogInterface.OnClickListener {
    private long nativeHandle;

    public NativeClickListener(long nativeHandle){
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SecurityJNI.nativeCallBack(nativeHandle);
    }
}
