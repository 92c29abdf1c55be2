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

/**
 * Base activity that inflates getLayoutResId, binds views, forwards results and keys to registered
 * callbacks, and wraps permission requests and progress dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 11186;
    public View contentView;

    private final String permissionTag = "PermissionsUtil";
    /**
     * One request code and one stored callback are shared, so a new permission request replaces
     * the callback of a pending one.
     */
    private int permissionRequestCode = 153;
    public List<ActivityCallbacks> activityCallbacks = new ArrayList();
    public ProgressDialog horizontalProgressDialog;

    public ProgressDialog progressDialog;
    private PermissionCallback permissionCallback;

    private List<String> getDeniedPermissions(String[] strArr) {
        ArrayList arrayList = new ArrayList();
        for (String str : strArr) {
            // A permission counts as denied when it is not granted, or when the system would show
            // a rationale for it.
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, str)) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    private Function2<Function1, Function1, Unit> getDialogFunction(String str) {
        return (resultCallback, resultCallback2) -> {
            // OK succeeds with TRUE and Cancel fails with RuntimeException("cancel"). Closing the
            // dialog any other way invokes neither callback.
            new AlertDialog.Builder(BaseActivity.this).setTitle("温馨提示").setMessage(str).setPositiveButton("确定", (dialogInterface, i) -> resultCallback.invoke(Boolean.TRUE)).setNegativeButton("取消", (dialogInterface, i) -> resultCallback2.invoke(new RuntimeException("cancel"))).show();
            return Unit.INSTANCE;
        };
    }

    private void dismissProgressDialog() {
        if (progressDialog == null) {
            // The dialog is created only so that isShowing can be checked. Creating it does not
            // show it.
            progressDialog = new ProgressDialog(this);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void dismissHorizontalProgressDialog() {
        if (horizontalProgressDialog == null) {
            horizontalProgressDialog = new ProgressDialog(this);
            // The maximum is 100, so showHorizontalProgress values are percentages from 0 to 100.
            horizontalProgressDialog.setMax(100);
            horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (horizontalProgressDialog.isShowing()) {
            horizontalProgressDialog.dismiss();
        }
    }

    public static void setupToolbar(final AppCompatActivity appCompatActivity, int i, String str) {
        Toolbar toolbar = (Toolbar) appCompatActivity.findViewById(i);
        toolbar.setTitle(str);
        appCompatActivity.setSupportActionBar(toolbar);
        if (appCompatActivity.getSupportActionBar() != null) {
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
                BaseActivity.this.openAppSettings();
            }
        }).show();
    }

    private void showProgressDialog(String str) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(str);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void showHorizontalProgress(int i, String str) {
        if (horizontalProgressDialog == null) {
            horizontalProgressDialog = new ProgressDialog(this);
            horizontalProgressDialog.setMax(100);
            horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        horizontalProgressDialog.setProgress(i);
        horizontalProgressDialog.setMessage(str);
        if (!horizontalProgressDialog.isShowing()) {
            horizontalProgressDialog.show();
        }
    }

    public void addActivityCallback(ActivityCallbacks activityCallbacks2) {
        this.activityCallbacks.add(activityCallbacks2);
    }

    public boolean allGranted(int[] iArr) {
        for (int i : iArr) {
            // An empty array counts as all granted.
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    public <T extends View> T findView(int i) {
        return findViewById(i);
    }

    public View getContentView() {
        return this.contentView;
    }

    public abstract int getLayoutResId();

    public boolean hasAllPermissions(String[] strArr) {
        // Runtime permissions exist only from API 23. Before that, permissions are granted at
        // install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String str : strArr) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermission(String str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(this, str) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int i, int i2, @Nullable Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Every callback gets every result, whatever the request code, in registration order.
        for (ActivityCallbacks activityCallbacks2 : this.activityCallbacks) {
            activityCallbacks2.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (bundle != null) {
            // Clearing the bundle before super means no saved view or fragment state is restored.
            // Together with the empty onSaveInstanceState overrides, a recreated activity always
            // starts fresh.
            bundle.clear();
        }
        super.onCreate(bundle);
        // With a null parent, the root element's XML layout params are ignored.
        this.contentView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
        setContentView(this.contentView);
        // ButterKnife must bind after setContentView, so that the views exist.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        for (ActivityCallbacks activityCallbacks2 : this.activityCallbacks) {
            // The first callback that returns true consumes the key, and super is skipped.
            if (activityCallbacks2.onKeyDown(i, keyEvent)) {
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        for (ActivityCallbacks activityCallbacks2 : this.activityCallbacks) {
            if (activityCallbacks2.onKeyUp(i, keyEvent)) {
                return true;
            }
        }
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == this.permissionRequestCode) {
            if (iArr.length > 0 && allGranted(iArr)) {
                PermissionCallback permissionCallback2 = this.permissionCallback;
                if (permissionCallback2 != null) {
                    permissionCallback2.onGranted(strArr);
                    return;
                }
                return;
            }
            PermissionCallback permissionCallback3 = this.permissionCallback;
            if (permissionCallback3 != null) {
                // On denial, onDenied runs first and then the warning dialog offers the app
                // settings screen.
                permissionCallback3.onDenied();
            }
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
        // runOnUiThread makes these progress helpers callable from worker threads.
        runOnUiThread(() -> dismissProgressDialog());
    }

    public void dismissHorizontalProgress() {
        runOnUiThread(() -> dismissHorizontalProgressDialog());
    }

    public ResultOrError<Boolean, Throwable> requestPermissionWithRationale(String str) {
        return ResultOrError.Companion.of(getDialogFunction(str));
    }

    public void removeActivityCallback(ActivityCallbacks activityCallbacks2) {
        this.activityCallbacks.remove(activityCallbacks2);
    }

    public void requestPermissions(String[] strArr, PermissionCallback permissionCallback2) {
        // The callback is stored before any request so the result can reach it. If everything is
        // already granted, onGranted runs at once and nothing is requested.
        this.permissionCallback = permissionCallback2;
        if (hasAllPermissions(strArr)) {
            if (permissionCallback2 != null) {
                permissionCallback2.onGranted(strArr);
            }
        } else {
            List<String> deniedPermissions = getDeniedPermissions(strArr);
            // Only the denied subset is requested, so onGranted from the result receives only that
            // subset.
            ActivityCompat.requestPermissions(this, (String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), this.permissionRequestCode);
        }
    }

    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // 1280 is LAYOUT_STABLE | LAYOUT_FULLSCREEN, which draws the content behind the status
            // bar.
            window.getDecorView().setSystemUiVisibility(1280);
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, without which
            // setStatusBarColor has no effect.
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(Color.TRANSPARENT);
            return;
        }
        // KitKat cannot color the status bar, so the translucent flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window2 = getWindow();
            WindowManager.LayoutParams attributes = window2.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window2.setAttributes(attributes);
        }
    }
    public void setNavigationBarColor(@ColorInt int i) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(i);
        }
    }
    public void setSoftInputHidden() {
        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN.
        getWindow().setSoftInputMode(3);
    }


    public void setLightStatusBar(boolean z) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (z) {
                // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. setSystemUiVisibility replaces the
                // whole value, so either branch drops the 1280 flags set by
                // setStatusBarTransparent.
                getWindow().getDecorView().setSystemUiVisibility(8192);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * The same color is also applied to the navigation bar.
     */
    public void setStatusBarColor(int i, boolean z) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(i);
        }
        setLightStatusBar(z);
        setNavigationBarColor(i);
    }

    public void setToolbarTitle(String str, int i) {
        setupToolbar(this, i, str);
    }

    public void showProgress(String str) {
        runOnUiThread(() -> showProgressDialog(str));
    }
    public void showHorizontalProgressWithMessage(String str, int i) {
        runOnUiThread(() -> showHorizontalProgress(i, str));
    }

    public void showMessage(String str) {
        ToastUtil.show(str);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override must follow finish or startActivity to take effect. Every
        // startActivity from a subclass gets the slide animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Default no-op hooks. Override only the ones needed, and return true from the key hooks to
     * consume the key.
     */
    public static class ActivityCallbacks {
        public void onActivityResult(int i, int i2, @Nullable Intent intent) {
        }

        public boolean onKeyDown(int i, KeyEvent keyEvent) {
            return false;
        }

        public boolean onKeyUp(int i, KeyEvent keyEvent) {
            return false;
        }
    }

    public interface PermissionCallback {
        void onDenied();

        void onGranted(String[] strArr);
    }
}
