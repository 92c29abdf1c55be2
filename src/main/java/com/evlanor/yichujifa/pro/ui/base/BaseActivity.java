/*
 * Serves as the base for the app's screens. onCreate inflates the layout a subclass names, sets it
 * as content and binds ButterKnife; saved state is dropped on the way in and never written out.
 * Activity results and key presses go to registered ActivityCallbacks. The permission flow stores
 * one PermissionCallback, asks only for missing permissions under a fixed request code, and
 * reports the outcome from onRequestPermissionsResult. Progress dialogs are created lazily and
 * changed through runOnUiThread, so worker threads can drive them, and start and finish play slide
 * animations.
 */
package com.evlanor.yichujifa.pro.ui.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.evlanor.yichujifa.pro.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.animation.ToastUtil;

import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import result.ResultOrError;

import kotlin.Unit;

public abstract class BaseActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 11186;
    public View contentView;

    private final String permissionTag = "PermissionsUtil";
    /**
     * onRequestPermissionsResult handles only results that carry this code.
     */
    private int permissionRequestCode = 153;
    /**
     * Kept in registration order. Key callbacks stop at the first one that consumes, while result
     * callbacks all run for every request code.
     */
    public List<ActivityCallbacks> activityCallbacks = new ArrayList();
    public ProgressDialog horizontalProgressDialog;

    public ProgressDialog progressDialog;
    /**
     * Holds the callback from the latest requestPermissions call; a new request replaces it.
     */
    private PermissionCallback permissionCallback;

    private List<String> getDeniedPermissions(String[] permissions) {
        ArrayList denied = new ArrayList();
        for (String permission : permissions) {
            // A permission is asked for again when it is not granted or when the system says a
            // rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private Function2<Function1, Function1, Unit> getDialogFunction(String message) {
        // The returned function shows a dialog with the message. OK passes TRUE to the first
        // callback, and Cancel passes a RuntimeException to the second.
        return (resultCallback, resultCallback2) -> {
            new AlertDialog.Builder(BaseActivity.this).setTitle("温馨提示").setMessage(message).setPositiveButton("确定", (dialogInterface, i) -> resultCallback.invoke(Boolean.TRUE)).setNegativeButton("取消", (dialogInterface, i) -> resultCallback2.invoke(new RuntimeException("cancel"))).show();
            return Unit.INSTANCE;
        };
    }

    private void dismissProgressDialog() {
        // On a first call this creates a dialog that is not showing, which showProgressDialog
        // later reuses.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void dismissHorizontalProgressDialog() {
        if (horizontalProgressDialog == null) {
            horizontalProgressDialog = new ProgressDialog(this);
            // A max of 100 makes progress a percentage; for example, 40 fills 40 of 100.
            horizontalProgressDialog.setMax(100);
            horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (horizontalProgressDialog.isShowing()) {
            horizontalProgressDialog.dismiss();
        }
    }

    public static void setupToolbar(final AppCompatActivity appCompatActivity, int toolbarId, String title) {
        // The layout must contain a Toolbar with toolbarId; otherwise findViewById returns null
        // and setTitle throws.
        Toolbar toolbar = (Toolbar) appCompatActivity.findViewById(toolbarId);
        toolbar.setTitle(title);
        appCompatActivity.setSupportActionBar(toolbar);
        if (appCompatActivity.getSupportActionBar() != null) {
            // The navigation button finishes the activity instead of navigating to a parent
            // screen.
            toolbar.setNavigationOnClickListener(v -> appCompatActivity.finish());
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ThemeColors.apply(appCompatActivity);
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告").setMessage("需要必要的权限才可以正常使用该功能，您已拒绝获得该权限。\n如果需要重新授权，您可以点击“允许”按钮进入系统设置进行授权").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens this app's system details page, where the user can grant the permission by
                // hand.
                BaseActivity.this.openAppSettings();
            }
        }).show();
    }

    private void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void showHorizontalProgress(int progress, String message) {
        if (horizontalProgressDialog == null) {
            horizontalProgressDialog = new ProgressDialog(this);
            horizontalProgressDialog.setMax(100);
            horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        horizontalProgressDialog.setProgress(progress);
        horizontalProgressDialog.setMessage(message);
        if (!horizontalProgressDialog.isShowing()) {
            horizontalProgressDialog.show();
        }
    }

    public void addActivityCallback(ActivityCallbacks callback) {
        this.activityCallbacks.add(callback);
    }

    public boolean allGranted(int[] grantResults) {
        // An empty array returns true, which is why onRequestPermissionsResult also requires at
        // least one result.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public View getContentView() {
        return this.contentView;
    }

    public abstract int getLayoutResId();

    public boolean hasAllPermissions(String[] permissions) {
        // Below API 23 permissions are granted at install, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        for (ActivityCallbacks callback : this.activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (bundle != null) {
            // Clearing the bundle before super means no saved view or fragment state is restored.
            // Together with the empty onSaveInstanceState overrides, the activity always starts
            // fresh.
            bundle.clear();
        }
        super.onCreate(bundle);
        // Inflating with a null parent drops the root view's layout_ attributes, and
        // setContentView then gives it default match-parent parameters.
        this.contentView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
        setContentView(this.contentView);
        // Runs after setContentView so the annotated views already exist in the hierarchy.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        for (ActivityCallbacks callback : this.activityCallbacks) {
            // The first callback that returns true consumes the key, so later callbacks and the
            // default handling are skipped.
            if (callback.onKeyDown(keyCode, keyEvent)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        for (ActivityCallbacks callback : this.activityCallbacks) {
            if (callback.onKeyUp(keyCode, keyEvent)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.permissionRequestCode) {
            // An empty result, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && allGranted(grantResults)) {
                PermissionCallback callback = this.permissionCallback;
                if (callback != null) {
                    callback.onGranted(permissions);
                    return;
                }
                return;
            }
            PermissionCallback callback = this.permissionCallback;
            if (callback != null) {
                callback.onDenied();
            }
            // The settings dialog appears on every denial, even when no callback is set.
            showPermissionDeniedDialog();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle, @NonNull PersistableBundle persistableBundle) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void dismissProgress() {
        runOnUiThread(() -> dismissProgressDialog());
    }

    public void dismissHorizontalProgress() {
        runOnUiThread(() -> dismissHorizontalProgressDialog());
    }

    public ResultOrError<Boolean, Throwable> requestPermissionWithRationale(String message) {
        return ResultOrError.Companion.of(getDialogFunction(message));
    }

    public void removeActivityCallback(ActivityCallbacks callback) {
        this.activityCallbacks.remove(callback);
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        this.permissionCallback = callback;
        // When every permission is already granted, onGranted runs at once with the full array and
        // no system dialog appears.
        if (hasAllPermissions(permissions)) {
            if (callback != null) {
                callback.onGranted(permissions);
            }
        } else {
            // Only missing permissions are requested. For example, asking for {CAMERA,
            // RECORD_AUDIO} with CAMERA granted requests RECORD_AUDIO alone, and onGranted later
            // receives just that one-element array.
            List<String> deniedPermissions = getDeniedPermissions(permissions);
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), this.permissionRequestCode);
        }
    }

    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(1280);
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            return;
        }
        // API 19 and 20 lack setStatusBarColor, so the translucent status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
    }
    public void setNavigationBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(color);
        }
    }
    public void setSoftInputHidden() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    public void setLightStatusBar(boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isLight) {
                // setSystemUiVisibility replaces the
                // whole value, so either branch drops the 1280 flags set by
                // setStatusBarTransparent.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    public void setStatusBarColor(int color, boolean isLight) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
        // The same color also goes to the navigation bar, and isLight switches the status bar
        // icons to dark on API 23 and above.
        setLightStatusBar(isLight);
        setNavigationBarColor(color);
    }

    public void setToolbarTitle(String title, int toolbarId) {
        setupToolbar(this, toolbarId, title);
    }

    public void showProgress(String message) {
        runOnUiThread(() -> showProgressDialog(message));
    }
    public void showHorizontalProgressWithMessage(String message, int progress) {
        runOnUiThread(() -> showHorizontalProgress(progress, message));
    }

    public void showMessage(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this slide replaces the default closing transition; it runs
        // opposite to the one in startActivity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only this overload plays the slide. Calls to startActivity(Intent, Bundle) or
        // startActivityForResult don't pass through here.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The defaults do nothing, so a subclass overrides only the hooks it needs; the key methods
     * return false to leave the event unconsumed.
     */
    public static class ActivityCallbacks {
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        }

        public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
            return false;
        }

        public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
            return false;
        }
    }

    /**
     * onGranted receives the permissions requested in that round, which can be a subset of those
     * the caller passed.
     */
    public interface PermissionCallback {
        void onDenied();

        void onGranted(String[] permissions);
    }
}
