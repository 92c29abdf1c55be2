/*
 * Runs as a started service that keeps itself in the foreground with an ongoing notification and
 * turns a screen-capture permission result into a MediaProjection. onCreate posts the notification
 * on API 26 and above. Each start command then reads the result code and data intent from its
 * extras and stores the projection in the static AppConfig.mediaProjection, where other code can
 * read it. The service offers no binding.
 */
package com.evlanor.yichujifa.pro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import config.AppConfig;

public class MediaProjectService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            // Tapping the notification relaunches MainActivity, whose class name is built from the
            // package name; for example, package a.b gives a.b.MainActivity.
            Intent backIntent = new Intent("android.intent.action.MAIN");
            backIntent.setClassName(getPackageName(), getPackageName() + ".MainActivity");
            // Single top, so tapping the notification reuses a MainActivity that is already on
            // top.
            backIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for
            // request code 0; newer systems also want it immutable.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, backIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            Notification notification;
            if (Build.VERSION.SDK_INT >= 26) {
                // The channel is created on every onCreate, and its sound is set to null so that
                // posting the notification plays nothing.
                NotificationChannel channel = new NotificationChannel("wx_float_id", "wx_float_name", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
                notification = new Notification.Builder(this)
                        .setChannelId("wx_float_id")
                        .setSmallIcon(android.R.drawable.ic_menu_camera)
                        .setContentTitle("万象运行中(前台服务保活)")
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .build();
            } else {
                notification = new NotificationCompat.Builder(this)
                        .setContentTitle("万象运行中(前台服务保活)")
                        .setContentIntent(pendingIntent)
                        .setPriority(0)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .build();
            }

            // Promotes the service to the foreground with id 428. Below API 26 onCreate skips this
            // whole block, so the service runs without a notification there.
            startForeground(428, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A restarted service can get a null intent. Returning early leaves any projection
            // stored earlier in place.
            if (intent == null) {
                return 1;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return 1;
            }
            // The extras must carry the result code under "code" and the screen-capture result
            // intent under "data", as delivered to the activity that asked for capture. A missing
            // code defaults to -1.
            int resultCode = bundle.getInt("code", -1);
            Intent mediaProjectionIntent = intent.getParcelableExtra("data");
            AppConfig.mediaProjection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, mediaProjectionIntent);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
