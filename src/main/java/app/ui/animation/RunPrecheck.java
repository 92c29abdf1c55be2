/*
 * Checks whether the app's accessibility service is enabled, warning with a toast when it isn't,
 * and switches the flashlight on or off; everything goes through the application context from
 * Utils.getApp().
 */
package app.ui.animation;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.provider.Settings;

import com.calvevan.codeutils.util.Utils;

/** What running automation needs from the phone: the accessibility service, the flashlight. */
public class RunPrecheck {

    /** Tells the user when the app's accessibility service is off, which automation needs. */
    public static boolean check() {
        String enabled = Settings.Secure.getString(Utils.getApp().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting lists enabled services as component names, so the package name followed by
        // "/" marks one of this app's services; a null setting counts as off.
        boolean on = enabled != null && enabled.contains(Utils.getApp().getPackageName() + "/");
        if (!on) {
            ToastUtil.show("请先开启无障碍功能");
        }
        return on;
    }

    public static void openFlashlight() {
        setTorch(true);
    }

    public static void closeFlashlight() {
        setTorch(false);
    }

    private static void setTorch(boolean on) {
        CameraManager manager = (CameraManager) Utils.getApp().getSystemService(Context.CAMERA_SERVICE);
        try {
            // Only the first camera reporting a flash is switched, then the method returns; when
            // no camera has one, nothing happens.
            for (String id : manager.getCameraIdList()) {
                if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    manager.setTorchMode(id, on);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            throw new IllegalStateException("无法使用手电筒", e);
        }
    }
}
