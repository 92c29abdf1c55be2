/*
 * Runs scripts on a daily schedule using AlarmManager. buildPendingIntent packs the script path,
 * task id, hour and minute into an explicit broadcast to this receiver, and nextTriggerMillis
 * picks the next wall-clock occurrence of that time. Each time the alarm fires, onReceive first
 * re-arms the same alarm for the next occurrence. It then looks up the scene row whose id equals
 * the task id, and runs the script only if that scene is enabled and today's weekday is selected.
 */
package com.evlanor.yichujifa.pro.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel_Table;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.TimeSceneModel;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.console.LogManager;

import app.scene.SceneModelManager;

public class TimeReceiver extends BroadcastReceiver {
    public static final String TIMELOCK_ACTION = "com.yichujifa.pro.timelock";

    /**
     * 创建PendingIntent
     */
    public static PendingIntent buildPendingIntent(Context context,
                                                   String script,
                                                   int taskId,
                                                   int hour,
                                                   int min) {
        // The task id doubles as the request code, so each task owns one PendingIntent.
        // FLAG_UPDATE_CURRENT swaps in the new extras when a task with the same id is scheduled
        // again.
        return PendingIntent.getBroadcast(context, taskId,
                new Intent(TIMELOCK_ACTION)
                        .setComponent(new ComponentName(context.getPackageName(), TimeReceiver.class.getName()))
                        .putExtra("script", script)
                        .putExtra("hour", hour)
                        .putExtra("taskId", taskId)
                        .putExtra("min", min),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 下次触发时间戳（ms）。若已过则顺延到明日同一时刻
     */
    public static long nextTriggerMillis(int hour, int min) {
        // Example: at 10:30, hour 9 and min 0 give today 09:00, which has passed, so one day is
        // added and the result is tomorrow 09:00. Hour 11 stays today 11:00. A time exactly equal
        // to now is kept, because the comparison is strict.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long triggerTime = cal.getTimeInMillis();
        if (triggerTime < System.currentTimeMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            triggerTime = cal.getTimeInMillis();
        }
        return triggerTime;
    }

    private int getWeekDay() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK counts from Sunday in every locale; days are shifted to Monday=1 … Sunday=7.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay == 0) {
            weekDay = 7;
        }
        return weekDay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to 0, which means 00:00 and task id 0.
        int hour = intent.getIntExtra("hour", 0);
        int min = intent.getIntExtra("min", 0);
        int taskId = intent.getIntExtra("taskId", 0);
        String script = intent.getStringExtra("script");
        AlarmManager amanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 步骤 1：计算并设定下次触发时间
        long triggerTime = nextTriggerMillis(hour, min);
        // The PendingIntent is rebuilt from the received intent, so every extra carries over.
        // Rescheduling runs before the checks below, so the daily chain continues even when the
        // scene is missing, disabled or skipped today.
        PendingIntent pi = PendingIntent.getBroadcast(context, taskId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The same PendingIntent serves both as the alarm's show intent and as the operation
            // fired at triggerTime.
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(triggerTime, pi);
            amanager.setAlarmClock(info, pi);
        } else {
            amanager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
        }
        // 步骤 2：检查时间场景是否符合条件
        SceneModel sceneModel = new Select().from(SceneModel.class).where(SceneModel_Table.id.eq((long) taskId)).querySingle();
        if (sceneModel == null || !sceneModel.enable) {
            return;
        }
        TimeSceneModel timeSceneModel = (TimeSceneModel) SceneModelManager.getInstance().loadSceneModel(2, sceneModel.paramJson);
        // The weekday test is skipped when all days are selected. Otherwise getWeekDay's Monday=1
        // to Sunday=7 value is tested.
        if (!timeSceneModel.isSelectAllDay()) {
            if (!timeSceneModel.isInSelectDay(getWeekDay())) {
                return;
            }
        }
        try {
            ScriptManager.getInstance().executionAsync(new File(script));
        } catch (Exception e) {
            // Failures while starting the script are logged to the system console instead of
            // escaping onReceive.
            LogManager.getInstance().getSystemConsole().error(e);
        }
    }
}
