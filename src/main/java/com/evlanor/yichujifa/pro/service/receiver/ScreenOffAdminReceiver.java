/*
 * Reacts to the app's device-admin rights being granted or revoked by writing a debug line to the
 * system console, and does nothing else.
 */
package com.evlanor.yichujifa.pro.service.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import app.console.LogManager;

public class ScreenOffAdminReceiver extends DeviceAdminReceiver {
    @Override
    public void onDisabled(Context context, Intent intent) {
        LogManager.getInstance().getSystemConsole().debug("设备管理器已关闭");
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        LogManager.getInstance().getSystemConsole().debug("设备管理器已激活");
    }
}
