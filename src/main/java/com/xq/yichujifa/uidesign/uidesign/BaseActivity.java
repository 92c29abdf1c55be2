/*
 * Abstract AppCompatActivity base that bundles loading and progress dialogs, toasts, toolbar
 * setup, status and navigation bar styling, runtime permission requests, and a list of
 * ActivityListener objects for activity results and key events. Public show and hide methods post
 * to the UI thread, and private helpers create the ProgressDialogs on first use.
 * requestPermissions stores one callback, then either calls onGranted at once or asks for the
 * missing permissions under the requestCode field; onRequestPermissionsResult routes the answer
 * back to that callback. onCreate finishes any instance recreated with saved state.
 */
package com.xq.yichujifa.uidesign.uidesign;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    public static final int DEFAULT_REQUEST_CODE = 0x2BB2;

    public View contentView;
    /**
     * Listeners run in insertion order; for key events the first one that returns true stops the
     * rest and the default handling.
     */
    private List<ActivityListener> activityListeners = new ArrayList<>();
    public ProgressDialog loadingDialog;
    public ProgressDialog progressDialog;
    
    private final String permissionsTag = "PermissionsUtil";
    /**
     * Used when requesting permissions and checked in onRequestPermissionsResult; results carrying
     * any other code are ignored by this class.
     */
    private int requestCode = 0x99;
    /**
     * Holds only the latest callback, so a second request made before the first is answered
     * replaces it.
     */
    private PermissionCallback permissionCallback;

    private List<String> getPermissionsToRequest(String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String str : permissions) {
            // A permission is requested again if it is not granted, or if the
            // system says a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, str)) {
                list.add(str);
            }
        }
        return list;
    }

    private void hideLoadingDialog() {
        // Hiding before anything was shown still creates the dialog, so later show calls reuse it.
        // The progress variant also sets max 100 and horizontal style to match showProgressDialog.
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this);
        }

        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    private void hideProgressDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMax(100);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The clicked view is ignored; navigation just finishes the activity.
     */
    private static void finishActivity(AppCompatActivity activity, View view) {
        activity.finish();
    }

    private void showLoadingDialog(String loadingText) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this);
        }
        // The message is updated on every call, so repeated calls change the text of a dialog
        // already on screen without showing it again.
        this.loadingDialog.setMessage(loadingText);
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    private void showProgressDialog(int progress, String progressText) {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMax(100);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        // Progress is out of 100, so a value of 45 shows as 45/100.
        this.progressDialog.setProgress(progress);
        this.progressDialog.setMessage(progressText);
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    private void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public static void setupToolbar(AppCompatActivity activity, int toolbarId, String title) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        // The navigation click and up arrow are set only when the toolbar became the support
        // action bar.
        if (activity.getSupportActionBar() != null) {
            toolbar.setNavigationOnClickListener(view -> {
                BaseActivity.finishActivity(activity, view);
            });
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showPermissionDeniedDialog() {
        // Cancel does nothing; the confirm button opens this app's system settings page.
        new AlertDialog.Builder(this).setTitle("警告").setMessage("需要必要的权限才可以正常使用该功能，您已拒绝获得该权限。\n如果需要重新授权，您可以点击“允许”按钮进入系统设置进行授权")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAppSettings();
            }
        }).show();
    }

    /**
     * Unchecked cast: the caller's target type decides T, and a mismatch fails with
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void addActivityListener(ActivityListener listener) {
        this.activityListeners.add(listener);
    }

    public boolean hasPermission(String permission) {
        // Below API 23, permissions are granted at install time, so this returns true.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // One missing permission is enough to return false; an empty array returns true.
        for (String str : permissions) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public abstract int getLayoutResId();

    public View getContentView() {
        return this.contentView;
    }

    public void hideLoading() {
        runOnUiThread(() -> {
            hideLoadingDialog();
        });
    }

    public void hideProgress() {
        runOnUiThread(() -> {
            hideProgressDialog();
        });
    }

    public void removeActivityListener(ActivityListener listener) {
        this.activityListeners.remove(listener);
    }
    
    public void requestPermissions(String[] permissions, PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
        // When everything is already granted, onGranted runs synchronously with the original array
        // and no system prompt appears.
        if (hasPermissions(permissions)) {
            if (permissionCallback != null) {
                permissionCallback.onGranted(permissions);
            }
            return;
        }
        List<String> permissionsToRequest = getPermissionsToRequest(permissions);
        // Only the filtered list is requested, so the array later passed to onGranted can be
        // shorter than the one given here.
        ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), this.requestCode);
    }
    
    public void setTransparentStatusBar() {
        // On API 21 and up the status bar is cleared to transparent and drawn behind; on API 19–20
        // the translucent-status flag is added; below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.getDecorView().setSystemUiVisibility(1280);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(0);
                return;
            }
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | attributes.flags;
            window.setAttributes(attributes);
        }
    }

    public void setNavigationBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(color);
        }
    }

    public void setSoftInputState() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void setLightStatusBar(boolean isLight) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView;
            int flags;
            if (isLight) {
                decorView = getWindow().getDecorView();
                flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                decorView = getWindow().getDecorView();
                flags = 0;
            }
            // setSystemUiVisibility replaces all flags, so passing false also clears flags set
            // earlier, including those from setTransparentStatusBar.
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void setStatusBarStyle(int color, boolean isLight) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The same color goes to both the status bar and the navigation bar.
            getWindow().setStatusBarColor(color);
        }
        setLightStatusBar(isLight);
        setNavigationBarColor(color);
    }

    public void initToolbar(String title, int toolbarId) {
        setupToolbar(this, toolbarId, title);
    }

    public void showLoading(String loadingText) {
        runOnUiThread(() -> {
            showLoadingDialog(loadingText);
        });
    }

    public void showProgress(String progressText, int progress) {
        runOnUiThread(() -> {
            showProgressDialog(progress, progressText);
        });
    }

    public void showToast(String message) {
        runOnUiThread(() -> {
            showToastMessage(message);
        });
    }

    public void openAppSettings() {
        // The "package:" URI with this app's package name selects its details page in system
        // settings.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
    
    public boolean allGranted(int[] grantResults) {
        // An empty results array returns true.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every listener receives the result; none can stop the others.
        for (ActivityListener listener : this.activityListeners) {
            listener.onResult(requestCode, resultCode, intent);
        }
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // An instance recreated with saved state has its bundle cleared and is finished rather
        // than restored; super.onCreate still runs afterward.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
            finish();
        }
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (ActivityListener listener : this.activityListeners) {
            if (listener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (ActivityListener listener : this.activityListeners) {
            if (listener.onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != this.requestCode) {
            return;
        }
        // If any result is not granted, onDenied runs (when a callback is set) and the settings
        // dialog is shown either way.
        if (allGranted(grantResults)) {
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
        showPermissionDeniedDialog();
    }
    
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Clearing before super means saved view state is not restored.
        savedInstanceState.clear();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * onGranted receives the permissions from the system result, or the caller's full array when
     * everything was already granted.
     */
    public interface PermissionCallback {
        void onDenied();

        void onGranted(String[] permissions);
    }

    /**
     * No-op defaults let subclasses override only what they need; the key handlers return true to
     * consume an event.
     */
    public static class ActivityListener {
        public void onResult(int requestCode, int resultCode, @Nullable Intent intent) {
        }

        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return false;
        }
    }
}
