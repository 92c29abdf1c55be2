/*
 * Keeps the app running as a foreground service and turns posted notifications into scene
 * triggers. onCreate shows an ongoing notification, registers the service with
 * NotificationListenerService and subscribes to the default EventBus. notificationPosted then
 * receives StatusBarNotification events and runs each enabled scene whose package and keyword
 * match. onDestroy unsubscribes from EventBus, so no events are delivered after the service stops.
 */
package com.evlanor.yichujifa.pro.scene;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.evlanor.yichujifa.pro.MainActivity;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.service.notification.NotificationListenerService;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.NotificationSceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.scene.SceneModelManager;

public class SceneService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service is used only in started form.
        return null;
    }

    private void showForegroundNotification() {
        // Below API 26 no foreground notification is posted, so the service runs as an ordinary
        // background service.
        if (Build.VERSION.SDK_INT >= 26) {
            //定义一个显式的PendIntent，指定要启动的Activity
            Intent resultIntent = new Intent(this, MainActivity.class);
            //设置FLAG_ACTIVITY_SINGLE_TOP，这样当被启动的activity已经在运行时，恢复已经运行的activity，而不重新启动一个
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // API 26 and later require a channel for notifications. Clearing the channel's
                // sound keeps the persistent notification silent.
                NotificationChannel notificationChannel = new NotificationChannel("wx_float_id", "wx_float_name", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
                // The notification is ongoing and not auto-cancelled, so the user cannot swipe it
                // away while the service is in the foreground.
                notification = new Notification.Builder(this)
                        .setChannelId("wx_float_id")
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle("万象运行中(前台服务保活)")
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .build();
            } else {
                notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle("万象运行中(前台服务保活)")
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .build();
            }
            // startForeground requires a non-zero id, and the same id identifies this notification
            // for later updates or removal.
            startForeground(427, notification);
        }
    }

    @Subscribe
    public void notificationPosted(StatusBarNotification statusBarNotification) {
        Notification notification = statusBarNotification.getNotification();
        if (notification == null) {
            return;
        }
        // The source package is read from the content intent's creator, so a notification without
        // a content intent cannot be matched and is ignored.
        if (notification.contentIntent == null) {
            return;
        }
        // Each enabled scene is checked on its own, so one notification can start several scripts.
        for (SceneModel sceneModel : SceneModelManager.getInstance().querySceneModels(3)) {
            if (sceneModel.enable) {
                NotificationSceneModel notificationSceneModel = (NotificationSceneModel) SceneModelManager.getInstance().loadSceneModel(3, sceneModel.paramJson);
                String packageName = notification.contentIntent.getCreatorPackage();
                CharSequence contentText = notification.tickerText;
                String msg = "";
                // A null ticker text becomes the empty string, which then matches only an empty
                // keyword.
                if (contentText != null) {
                    msg = contentText.toString();
                }
                // The package must match exactly. Within it, a null keyword lets any notification
                // trigger the scene; otherwise the ticker text must contain the keyword.
                if (notificationSceneModel.getPackageName().equals(packageName)) {
                    // 判断通知内容是否包含关键字
                    if (notificationSceneModel.getKeyword() != null) {
                        if (msg.contains(notificationSceneModel.getKeyword())) {
                            SceneModelManager.getInstance().runScript(sceneModel);
                        }
                    } else {
                        SceneModelManager.getInstance().runScript(sceneModel);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
        NotificationListenerService.register(this);
        // This registration pairs with the unregister in onDestroy. EventBus throws if the same
        // subscriber registers twice, and onCreate runs once per service instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the base Service restart behaviour unchanged.
        return super.onStartCommand(intent, flags, startId);
    }
}
