package permission;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calvevan.codeutils.util.PermissionUtils;
import com.calvevan.codeutils.util.Utils;
import com.evlanor.yichujifa.pro.service.receiver.ScreenOffAdminReceiver;

import app.ui.animation.OverlayPermission;
import app.ui.animation.SettingsUtils;

import keeplive.KeepLiveManager;

/**
 * Eager singleton. Every check reads its state from Utils.getApp().
 */
public class PermissionChecker {
    private static PermissionChecker INSTANCE = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public PackageManager packageManager;

    /**
     * True only if every listed permission is granted; with no arguments it is true. The
     * PackageManager is fetched once and then reused.
     */
    public boolean hasPermissions(String... permissions) {
        if (null == packageManager) {
            packageManager = Utils.getApp().getPackageManager();
        }

        for (String permission : permissions) {
            boolean check = packageManager.checkPermission(permission, Utils.getApp().getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
            if (!check) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each check adds at most one, so a group such as the two SMS permissions counts once. The
     * total is 0 to 13.
     */
    public int getMissingCount() {
        int size = 0;
        if (!isStorageGranted()) {
            ++size;
        }
        if (!isOverlayGranted()) {
            ++size;
        }
        if (!isBatteryIgnored()) {
            ++size;
        }
        if (!isWriteSettingsGranted()) {
            ++size;
        }
        if (!isDeviceAdminActive()) {
            ++size;
        }
        if (!isFloatWindowGranted()) {
            ++size;
        }
        if (!isCallPhoneGranted()) {
            ++size;
        }
        if (!isPhoneStateGranted()) {
            ++size;
        }

        if (!hasPermissions(Manifest.permission.CAMERA)) {
            ++size;
        }

        if (!hasPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE)) {
            ++size;
        }

        if (!hasPermissions(Manifest.permission.BLUETOOTH)) {
            ++size;
        }

        if (!hasPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS)) {
            ++size;
        }

        if (!SettingsUtils.isGranted(Utils.getApp())) {
            ++size;
        }

        return size;
    }

    public boolean isCallPhoneGranted() {
        return hasPermissions(Manifest.permission.CALL_PHONE);
    }

    public boolean isOverlayGranted() {
        // Below API 21 this always reports granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || OverlayPermission.isGranted(Utils.getApp());
    }

    public boolean isBatteryIgnored() {
        return KeepLiveManager.getInstance().isBatteryWhitelisted(Utils.getApp());
    }

    public boolean isWriteSettingsGranted() {
        return SettingsUtils.canWriteSettings(Utils.getApp());
    }

    public boolean isPhoneStateGranted() {
        return hasPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean isFloatWindowGranted() {
        if (PermissionUtils.isUsageAccessSettingsAvailable()) {
            return PermissionUtils.isUsageStatsGranted();
        }
        return true;
    }

    public boolean isStorageGranted() {
        return hasPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    public boolean isDeviceAdminActive() {
        // True when ScreenOffAdminReceiver is an active device admin for this app.
        DevicePolicyManager policyManager = (DevicePolicyManager) Utils.getApp().getSystemService(Context.DEVICE_POLICY_SERVICE);
        return policyManager.isAdminActive(new ComponentName(Utils.getApp(), ScreenOffAdminReceiver.class));
    }
}
