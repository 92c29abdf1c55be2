package capture;

import android.content.Intent;

/** Told the answer of the screen-capture consent screen. */
public interface ScreenCaptureCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
