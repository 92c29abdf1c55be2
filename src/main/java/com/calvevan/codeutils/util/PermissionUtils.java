/*
 * Runs runtime permission requests. create expands each argument into permissions and keeps those
 * the manifest declares. request splits them into granted and unauthorized, and launches
 * PermissionActivity when anything is unauthorized. The activity asks the system, then sorts the
 * unauthorized list into granted, denied and denied-forever and fires the callbacks. The static
 * instance links the request to the activity: the activity always reads the newest instance, so
 * only one request should be running at a time. Static helpers also check or open the overlay,
 * notification, usage-access and battery-optimization settings.
 */
package com.calvevan.codeutils.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.calvevan.codeutils.constant.PermissionConstants;

import tools.RomUtils;
import app.ui.animation.OverlayPermission;
import app.ui.animation.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {
    /**
     * These two names are looked up by reflection on AppOpsManager in
     * isNotificationPermissionGranted.
     */
    private static final String checkOpMethodName = "checkOpNoThrow";
    private static final String postNotificationOpName = "OP_POST_NOTIFICATION";
    /**
     * Read once when the class loads; the constructor drops any requested permission that is
     * missing here, so an undeclared permission is never requested and never reported.
     */
    private static final List<String> manifestPermissions = getManifestPermissions();
    /**
     * The most recently created request; PermissionActivity finds its work only through this
     * field.
     */
    private static PermissionUtils instance;
    /**
     * denied and deniedForever are reset in startPermissionActivity and filled by
     * classifyDeniedPermissions; deniedForever is always a subset of denied.
     */
    private List<String> denied;
    private List<String> deniedForever;
    private List<String> granted;
    private GrantCallback grantCallback;
    private Set<String> permissions = new LinkedHashSet();
    private RationaleHandler rationaleHandler;
    private ResultCallback resultCallback;
    private ActivityCallback activityCallback;
    /**
     * Permissions not granted when request ran; this is exactly what PermissionActivity asks the
     * system for.
     */
    private List<String> unauthorized;

    /**
     * Each argument is expanded through PermissionConstants.getPermissions, and only permissions declared in
     * the manifest are kept. The LinkedHashSet drops duplicates and keeps first-seen order.
     * Creating an instance replaces the static one that PermissionActivity reads.
     */
    private PermissionUtils(String... permissions) {
        for (String permission : permissions) {
            for (String p : PermissionConstants.getPermissions(permission)) {
                if (manifestPermissions.contains(p)) {
                    this.permissions.add(p);
                }
            }
        }
        instance = this;
    }

    /**
     * Returns true when a rationale was shown. The first unauthorized permission that needs a
     * rationale hands the handler a RationaleResult: accepting relaunches the activity for a fresh
     * system prompt, declining reports the current classification. The handler is cleared either
     * way, so the relaunched activity goes straight to the system dialog.
     */
    @RequiresApi(api = 23)
    private boolean requestRationale(final Activity activity) {
        if (rationaleHandler != null) {
            for (String permission : unauthorized) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    // Classified before the handler runs, so a decline, which goes straight to
                    // notifyResult, reports filled denied lists.
                    classifyDeniedPermissions(activity);
                    rationaleHandler.onRationale(new RationaleHandler.RationaleResult(){
                        @Override
                        public void onResult(boolean accpet) {
                            if (accpet) {
                                PermissionUtils.this.startPermissionActivity();
                            } else {
                                PermissionUtils.this.notifyResult();
                            }
                        }
                    });
                    rationaleHandler = null;
                    return true;
                }
            }
            rationaleHandler = null;
        }
        return false;
    }

    /**
     * Granted means nothing was unauthorized or every kept permission ended up in granted;
     * otherwise a callback fires only if something was denied. Example: request A and B with A
     * already held and B refused gives granted [A] and denied [B]; 2 is not 1, so onDenied runs.
     * Callbacks are cleared, so each result is delivered at most once.
     */
    private void notifyResult() {
        if (grantCallback != null) {
            if (unauthorized.size() == 0 || permissions.size() == granted.size()) {
                grantCallback.onGranted();
            } else if (!(denied.isEmpty() || denied.size() == 0)) {
                grantCallback.onDenied();
            }
            grantCallback = null;
        }
        if (resultCallback != null) {
            if (unauthorized.size() == 0 || permissions.size() == granted.size()) {
                resultCallback.onGranted(granted);
            } else {
                if (!(denied.isEmpty() || denied.size() == 0)) {
                    // First argument is the denied-forever list, second the full denied list.
                    resultCallback.onDenied(deniedForever, denied);
                }
            }
            resultCallback = null;
        }
        rationaleHandler = null;
        activityCallback = null;
    }

    @RequiresApi(api = 23)
    private void startPermissionActivity() {
        // Reset on every launch so a re-prompt after a rationale does not pile up old denials.
        denied = new ArrayList<>();
        deniedForever = new ArrayList<>();
        PermissionActivity.start(Utils.getApp());
    }

    /**
     * These static wrappers pass PermissionActivity into private steps and state; each takes the
     * instance explicitly, normally getInstance().
     */
    public static void startPermissionActivityFor(PermissionUtils permissionUtils){
        permissionUtils.startPermissionActivity();
    }

    public static void notifyResultFor(PermissionUtils permissionUtils){
        permissionUtils.notifyResult();
    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    public static ActivityCallback getActivityCallback(PermissionUtils permissionUtils){
        return permissionUtils.activityCallback;
    }

    public static boolean requestRationaleFor(PermissionUtils permissionUtils, Activity activity){
        return permissionUtils.requestRationale(activity);
    }

    /**
     * Null until request has run on this instance.
     */
    public static List getUnauthorized(PermissionUtils permissionUtils){
        return permissionUtils.unauthorized;
    }

    public static void handleRequestResultFor(PermissionUtils permissionUtils, Activity activity){
        permissionUtils.handleRequestResult(activity);
    }

    public static boolean isOverlayPermissionGranted(Context context) {
        return OverlayPermission.isGranted(context);
    }

    /**
     * Re-reads the manifest on every call, unlike the cached manifestPermissions.
     */
    public static List<String> getManifestPermissions() {
        return getRequestedPermissions(Utils.getApp().getPackageName());
    }

    public static List<String> getRequestedPermissions(String packageName) {
        PackageManager pm = Utils.getApp().getPackageManager();
        try {
            String[] requested = pm.getPackageInfo(packageName, 4096).requestedPermissions;
            // requestedPermissions is null when the package declares no permissions.
            if (requested == null) {
                return Collections.emptyList();
            }
            // Arrays.asList gives a fixed-size view, so callers cannot add to the result.
            return Arrays.asList(requested);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * A permission still not granted counts as denied; if the system no longer asks for a
     * rationale for it, it also counts as denied forever.
     */
    private void classifyDeniedPermissions(Activity activity) {
        for (String permission : unauthorized) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedForever.add(permission);
                }
            }
        }
    }

    /**
     * Returns false only when no activity handles the intent; other exceptions reach the caller,
     * which is why openPermissionSettings catches Exception.
     */
    @SuppressLint({"WrongConstant"})
    public static boolean openOverlaySettings(Context context, String pkg) {
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + pkg));
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e1) {
            return false;
        }
    }

    /**
     * Unlike openOverlaySettings this adds no DEFAULT category and catches nothing, so a missing
     * settings screen throws to the caller.
     */
    public static void openOverlaySettingsForApp(Context ctx) {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + ctx.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static boolean isUsageAccessSettingsAvailable() {
        // True when at least one installed activity answers the usage-access settings intent.
        return Utils.getApp().getPackageManager().queryIntentActivities(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 65536).size() > 0;
    }

    public static boolean isIgnoringBatteryOptimizations() {
        PowerManager powerManager = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
        // Below API 23 this always reports false.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        return powerManager.isIgnoringBatteryOptimizations(Utils.getApp().getPackageName());
    }

    /**
     * Calls checkOpNoThrow with the OP_POST_NOTIFICATION value, the app uid and package; mode 0
     * (MODE_ALLOWED) counts as granted. The field is static, so the argument to get is ignored.
     * Any reflection failure is printed and reported as not granted.
     */
    @RequiresApi(api = 19)
    public static boolean isNotificationPermissionGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService("appops");
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            return ((Integer) appOpsClass.getMethod(checkOpMethodName, new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOps, new Object[]{Integer.valueOf(((Integer) appOpsClass.getDeclaredField(postNotificationOpName).get(Integer.class)).intValue()), Integer.valueOf(uid), pkg})).intValue() == 0;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        }
        return false;
    }

    public static boolean isUsageStatsGranted() {
        // Any non-empty stats list from the epoch to now counts as access; below API 21 this
        // returns true.
        if (Build.VERSION.SDK_INT >= 21) {
            long now = System.currentTimeMillis();
            List<UsageStats> lstUsageStats = ((UsageStatsManager) Utils.getApp().getSystemService("usagestats")).queryUsageStats(4, 0, now);
            if (lstUsageStats == null || lstUsageStats.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static void requestIgnoreBatteryOptimizations() {
        Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + Utils.getApp().getPackageName()));
        try {
            Utils.getApp().startActivity(intent);
        } catch (Exception e) {
            // Any launch failure becomes a short toast with the exception text instead of an
            // exception.
            ToastUtil.showShort("请求忽略电量优化失败！" + e.toString());
        }
    }

    public static void openAppDetailsSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + Utils.getApp().getPackageName()));
        // No catch here, so a missing settings activity throws to the caller.
        Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Ignores the system's result arrays and re-checks each permission through isGranted.
     */
    private void handleRequestResult(Activity activity) {
        classifyDeniedPermissions(activity);
        notifyResult();
    }

    private static boolean isGranted(String permission) {
        // Below API 23 every permission counts as granted.
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(Utils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With no arguments this returns true.
     */
    public static boolean isAllGranted(String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public static void openPermissionSettings(Context context) {
        try {
            // A false return from openOverlaySettings is not an exception, so in that case the
            // OverlayPermission fallback does not run.
            if (RomUtils.isSpecialRom()&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                openOverlaySettingsForApp(context);
            } else {
                openOverlaySettings(context, context.getPackageName());
            }
        } catch (Exception e) {
            OverlayPermission.openSettings(context);
        }
    }

    /**
     * The new object also becomes the instance PermissionActivity reads.
     */
    public static PermissionUtils create(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils setRationaleHandler(RationaleHandler handler) {
        rationaleHandler = handler;
        return this;
    }

    /**
     * Set callbacks before calling this. Below API 23, and when nothing is unauthorized, callbacks
     * fire right away; otherwise they fire later from PermissionActivity.
     */
    public void request() {
        granted = new ArrayList();
        unauthorized = new ArrayList();
        if (Build.VERSION.SDK_INT < 23) {
            granted.addAll(permissions);
        } else {
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    granted.add(permission);
                } else {
                    unauthorized.add(permission);
                }
            }
            if (!unauthorized.isEmpty()) {
                startPermissionActivity();
                return;
            }
        }
        notifyResult();
    }

    public PermissionUtils setActivityCallback(ActivityCallback callback) {
        activityCallback = callback;
        return this;
    }

    public PermissionUtils setResultCallback(ResultCallback callback) {
        resultCallback = callback;
        return this;
    }

    public PermissionUtils setGrantCallback(GrantCallback callback) {
        grantCallback = callback;
        return this;
    }

    /**
     * Flow: onCreate runs the activity callback, then the rationale check, then
     * requestPermissions; onRequestPermissionsResult classifies, notifies and finishes.
     */
    @RequiresApi(api = 23)
    public static class PermissionActivity extends Activity {
        public static void start(Context context) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Any touch closes the activity and is consumed.
            finish();
            return true;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            getWindow().addFlags(262160);
            // With no request to serve it logs and closes at once.
            if (PermissionUtils.getInstance() == null) {
                super.onCreate(savedInstanceState);
                Log.e("PermissionUtils", "request permissions failed");
                finish();
                return;
            }
            // The activity callback runs before super.onCreate, so the caller can adjust the
            // activity first.
            if (getActivityCallback(PermissionUtils.getInstance()) != null) {
                getActivityCallback(PermissionUtils.getInstance()).onActivityCreate(this);
            }
            super.onCreate(savedInstanceState);
            if (requestRationaleFor(PermissionUtils.getInstance(), this)) {
                // The handler's answer later either relaunches the activity or reports the result.
                finish();
            } else if (getUnauthorized(PermissionUtils.getInstance()) != null) {
                int size = getUnauthorized(PermissionUtils.getInstance()).size();
                if (size <= 0) {
                    finish();
                    return;
                }
                // Request code 1 is never checked; the result handler ignores it.
                requestPermissions((String[]) getUnauthorized(PermissionUtils.getInstance()).toArray(new String[size]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PermissionUtils.handleRequestResultFor(PermissionUtils.getInstance(), this);
            finish();
        }
    }

    /**
     * An implementer should call onResult once: true re-prompts, false reports the current
     * classification.
     */
    public interface RationaleHandler {
        void onRationale(RationaleResult rationaleResult);

        public interface RationaleResult {
            void onResult(boolean z);
        }
    }

    public interface GrantCallback {
        void onDenied();

        void onGranted();
    }

    public interface ResultCallback {
        void onDenied(List<String> list, List<String> list1);

        void onGranted(List<String> list);
    }

    /**
     * Called from PermissionActivity.onCreate before super.onCreate.
     */
    public interface ActivityCallback {
        void onActivityCreate(Activity activity);
    }
}
