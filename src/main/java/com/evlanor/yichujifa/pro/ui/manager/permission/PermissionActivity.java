/*
 * Shows one row per permission, built from two parallel arrays: names gives the label and granted
 * gives a live check. The switch in request is keyed by the same index. Rows call the check each
 * time they bind, so a status is read fresh whenever the adapter is notified, which happens on
 * every resume and on a pull-down. A tap reads the row's position and hands it to request. That
 * method either asks through the runtime permission dialog or starts a settings screen.
 */
package com.evlanor.yichujifa.pro.ui.manager.permission;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.service.receiver.ScreenOffAdminReceiver;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import java.util.function.BooleanSupplier;

import app.ui.animation.OverlayPermission;
import keeplive.KeepLiveManager;
import permission.PermissionChecker;

/**
 * The permissions the app works with, each with whether it is granted; a tap on one asks for it
 * (a system dialog or its settings page). Pulling down re-reads them.
 */
public class PermissionActivity extends BaseActivity {
    /**
     * Both are used in onCreate right after super.onCreate, so they must already be assigned by
     * then.
     */
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    private final PermissionChecker checker = PermissionChecker.getInstance();

    /**
     * Position i here, in granted and in request's switch all refer to the same permission, and
     * the row count comes from this array. A new entry must therefore go into all three at the
     * same index.
     */
    private final String[] names = {"存储", "悬浮窗", "忽略电池优化", "修改系统设置", "设备管理器", "使用情况访问",
            "拨打电话", "读取手机状态", "相机", "WLAN", "蓝牙", "短信"};
    private final BooleanSupplier[] granted = {checker::isStorageGranted, checker::isOverlayGranted,
            checker::isBatteryIgnored, checker::isWriteSettingsGranted, checker::isDeviceAdminActive,
            checker::isFloatWindowGranted, checker::isCallPhoneGranted, checker::isPhoneStateGranted,
            () -> checker.hasPermissions(Manifest.permission.CAMERA),
            () -> checker.hasPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE),
            () -> checker.hasPermissions(Manifest.permission.BLUETOOTH),
            () -> checker.hasPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS)};

    /**
     * Indexes 0 to 5 each have their own way of asking. From 6 on, the index minus 6 picks a group
     * from the table below, and the index doubles as the request code. For example, the WLAN row
     * at 9 asks for groups[3], the two Wi-Fi permissions, with code 9.
     */
    private void request(int index) {
        switch (index) {
            case 0:
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, index);
                break;
            case 1:
                OverlayPermission.openSettings(this);
                break;
            case 2:
                KeepLiveManager.getInstance().requestBatteryWhitelist(this);
                break;
            case 3:
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
                break;
            case 4:
                startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        new ComponentName(this, ScreenOffAdminReceiver.class)));
                break;
            case 5:
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                break;
            default:
                String[][] groups = {{Manifest.permission.CALL_PHONE}, {Manifest.permission.READ_PHONE_STATE}, {Manifest.permission.CAMERA},
                        {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE}, {Manifest.permission.BLUETOOTH},
                        {Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS}};
                requestPermissions(groups[index - 6], index);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_permission;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("权限管理", R.id.toolbar);
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BaseViewHolder(android.R.layout.simple_list_item_2, PermissionActivity.this, parent);
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                // The check runs at bind time rather than once, so each notifyDataSetChanged
                // re-reads the current state.
                boolean ok = granted[position].getAsBoolean();
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(names[position]);
                TextView state = holder.itemView.findViewById(android.R.id.text2);
                state.setText(ok ? "已授权" : "未授权，点击授权");
                state.setTextColor(ok ? 0xFF2E7D32 : Color.RED);
                // The position is read at tap time rather than captured at bind, so a recycled
                // holder still asks for the row it shows now.
                holder.itemView.setOnClickListener(v -> request(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return names.length;
            }
        });
        // Nothing is loaded in the background; a refresh just rebinds every row and stops the
        // spinner at once.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            recyclerView.getAdapter().notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests that open settings screens come back through onResume, so rebinding here shows
        // any change the user made there.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
