/*
 * Asks the system for screen-capture permission on behalf of a callback passed in the launching
 * intent's extras, then forwards the result and closes. onCreate reads the callback through
 * ConfigIntentBuilder under the key "callback" and finishes at once if the extras or the callback
 * are missing, or if the platform is below Lollipop. Otherwise it starts MediaProjectionManager's
 * capture intent, and onActivityResult hands the outcome to the callback before finishing.
 */
package com.evlanor.yichujifa.pro.moudle.screen.captrue;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import intent.ConfigIntentBuilder;
import capture.ScreenCaptureCallback;

public class ScreenRequestActivity extends AppCompatActivity {

    private capture.ScreenCaptureCallback callback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(callback != null)
            callback.onActivityResult(requestCode, resultCode, data);

        // Finishing after the callback runs means each launch serves exactly one permission
        // request.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println("ScreenRequestActivity onCreate");

        ConfigIntentBuilder extras = ConfigIntentBuilder.fromIntent(getIntent());

        if(extras == null) {
            finish();
            return;
        }

        callback = (capture.ScreenCaptureCallback) extras.get("callback");

        if(callback == null) {
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            // The callback receives this same request code back through onActivityResult.
            startActivityForResult(intent, 4364);
        } else
            finish();

    }
}
