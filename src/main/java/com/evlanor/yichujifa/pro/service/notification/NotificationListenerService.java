package com.evlanor.yichujifa.pro.service.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.greenrobot.eventbus.EventBus;

/** Hands each new notification to the app on EventBus, once the user has let it read them. */
public class NotificationListenerService extends android.service.notification.NotificationListenerService {

    public static boolean isEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return enabled != null && enabled.contains(new ComponentName(context, NotificationListenerService.class).flattenToString());
    }

    /** Opens the notification access settings when the app may not read notifications yet. */
    public static void ensureEnabled(Context context) {
        if (!isEnabled(context))
            context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Asks the system to bind the listener again, as it may not after the app was stopped. */
    public static void register(Context context) {
        if (Build.VERSION.SDK_INT >= 24 && isEnabled(context))
            requestRebind(new ComponentName(context, NotificationListenerService.class));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        EventBus.getDefault().post(notification);
    }
}
