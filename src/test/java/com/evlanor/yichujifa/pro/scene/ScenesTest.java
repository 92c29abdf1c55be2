/*
 * Creates time, incoming-call and notification scenes through the home screen's create menu. It
 * checks that they are saved with DBFlow and listed, and that firing each event runs the script
 * bound to it. Before each test, three scripts are written that print their own name plus the
 * instance's mark, HomeActivity is started and SceneService is created. Events are raised through
 * the alarm's show intent, a ringing phone-state broadcast and notifications posted to
 * NotificationListenerService. printed then polls every log console for the expected line.
 */
package com.evlanor.yichujifa.pro.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.service.notification.NotificationListenerService;
import com.evlanor.yichujifa.pro.ui.editor.auto.AppsFragment;
import com.evlanor.yichujifa.pro.ui.home.HomeActivity;
import com.evlanor.yichujifa.pro.ui.home.auto.HomeAutoFragment;
import com.evlanor.yichujifa.pro.ui.home.auto.script.SceneFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel;
import com.evlanor.yichujifa.pro.ui.home.menu.scene.model.SceneModel_Table;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.console.LogConsole;
import app.console.LogEntry;
import app.console.LogManager;

@RunWith(RobolectricTestRunner.class)
public class ScenesTest {
    private HomeActivity home;
    /** Consoles outlive a test, so each test's scripts print their own mark. */
    private final String mark = String.valueOf(System.nanoTime());
    private final Context app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 polls at 10 ms each, about three seconds, idling the main looper each time so
        // posted work runs.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean printed(String text) {
        // The consoles and entries are copied before the loop so that lines logged by running
        // scripts do not disturb the iteration.
        for (LogConsole console : new ArrayList<>(LogManager.getInstance().getConsoles()))
            for (LogEntry entry : new ArrayList<>(console.getEntries()))
                if (text.equals(entry.message)) return true;
        return false;
    }

    /** Monday is 1, Sunday 7, as the time scene counts. */
    private static int today() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Minus one gives Monday 1 through Saturday
        // 6 and Sunday 0, and Sunday is then mapped to 7. For example Wednesday 4 becomes 3.
        int day = new GregorianCalendar().get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    private static View rowWith(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (name != null && name.getText().toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The app list's rows are an icon and a label. */
    private static View rowLabelled(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows whose second child is not a TextView with exactly this label are skipped.
            if (row instanceof android.view.ViewGroup && ((android.view.ViewGroup) row).getChildAt(1) instanceof TextView
                    && label.equals(((TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText().toString())) return row;
        }
        return null;
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Opens the create menu's scene chooser and the popup of one kind. */
    private Dialog openScenePopup(int kind) {
        home.fab.performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.create_scene).performClick();
        idle();
        // Clicking the kind's id in the scene chooser opens that kind's popup, which then becomes
        // the latest dialog.
        click(ShadowDialog.getLatestDialog(), kind);
        return ShadowDialog.getLatestDialog();
    }

    private void pickScript(Dialog popup, String name) throws InterruptedException {
        click(popup, R.id.item_script);
        ScriptFragment picker = (ScriptFragment) home.getSupportFragmentManager().findFragmentByTag("script");
        waitUntil(() -> rowWith(picker.recyclerView, R.id.name, name) != null);
        rowWith(picker.recyclerView, R.id.name, name).performClick();
        idle();
    }

    private void typeInto(Dialog input, String text) {
        ((EditText) input.findViewById(R.id.input)).setText(text);
        click(input, com.lxj.xpopup.R.id.confirm_button);
    }

    private void createTimeScene(int day) throws InterruptedException {
        Dialog time = openScenePopup(R.id.create_scene_time);
        click(time, R.id.item_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 8:30 and confirmed, which the first test checks against the
        // scheduled alarm.
        picker.updateTime(8, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((CheckBox) time.findViewById(getDayId(day))).performClick();
        idle();
        pickScript(time, "定时");
        // gone is clicked last, after the time, day and script are set; the stored rows checked
        // later show the scene is kept by then.
        click(time, R.id.gone);
    }

    private static int getDayId(int day) {
        // day 1 to 7 maps to index 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
        return new int[]{R.id.week_1, R.id.week_2, R.id.week_3, R.id.week_4, R.id.week_5, R.id.week_6, R.id.week_7}[day - 1];
    }

    @Before
    public void openHome() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        // Each script prints its own name followed by the mark, so a console line proves which
        // script ran and in which test.
        for (String name : new String[]{"定时", "来电", "通知"})
            Files.write(new File(ScriptManager.workSpaceDir, name + ".swallow").toPath(),
                    ("print(\"" + name + mark + "\")").getBytes(StandardCharsets.UTF_8));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Robolectric.buildService(SceneService.class).create();
    }

    @Test
    public void scenesMadeInTheirPopupsAreStoredListedAndRunOnTheirEvents() throws Exception {
        createTimeScene(today());
        // The time scene has scheduled the next alarm clock, and its trigger time is the 8:30
        // picked above.
        AlarmManager.AlarmClockInfo alarm = app.getSystemService(AlarmManager.class).getNextAlarmClock();
        Calendar at = new GregorianCalendar();
        at.setTimeInMillis(alarm.getTriggerTime());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        Dialog phone = openScenePopup(R.id.create_scene_phone);
        click(phone, R.id.item_person);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        typeInto(ShadowDialog.getLatestDialog(), "13800138000");
        pickScript(phone, "来电");
        click(phone, R.id.gone);

        // An installed package with a label and a launcher resolve entry, so the app chooser lists
        // it under that label.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new android.content.pm.ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "聊天";
        shadowOf(app.getPackageManager()).installPackage(chat);
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = chat.packageName;
        launcher.activityInfo.name = "com.example.chat.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(chat.packageName), launcher);
        Dialog notification = openScenePopup(R.id.create_scene_notification);
        click(notification, R.id.item_app);
        AppsFragment apps = (AppsFragment) home.getSupportFragmentManager().findFragmentByTag("chooseApp");
        waitUntil(() -> rowLabelled(apps.recyclerView, "聊天") != null);
        rowLabelled(apps.recyclerView, "聊天").performClick();
        idle();
        click(notification, R.id.item_keyword);
        typeInto(ShadowDialog.getLatestDialog(), "红包");
        pickScript(notification, "通知");
        click(notification, R.id.gone);

        List<SceneModel> stored = new Select().from(SceneModel.class).orderBy(SceneModel_Table.id, true).queryList();
        assertEquals(3, stored.size());
        // The types in creation order are time 2, call 0 and notification 3.
        assertEquals(List.of(2, 0, 3), List.of(stored.get(0).sceneType, stored.get(1).sceneType, stored.get(2).sceneType));
        home.bottomNavigationView.setSelectedItemId(R.id.id_auto);
        idle();
        ((HomeAutoFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeAutoFragment).findFirst().get()).viewPager.setCurrentItem(1);
        idle();
        assertEquals(3, ((SceneFragment) HomeAutoFragment.fragments[1]).recyclerView.getAdapter().getItemCount());

        // Sending the alarm's show intent runs the time scene. Afterwards another alarm clock is
        // still scheduled.
        alarm.getShowIntent().send();
        waitUntil(() -> printed("定时" + mark));
        assertTrue(app.getSystemService(AlarmManager.class).getNextAlarmClock() != null);

        // A ringing call state together with a broadcast for the stored number triggers the call
        // scene.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000"));
        waitUntil(() -> printed("来电" + mark));

        NotificationListenerService listener = Robolectric.buildService(NotificationListenerService.class).create().get();
        // A ticker without the keyword must not run the script. The one that contains it must.
        listener.onNotificationPosted(notification("收到普通消息"));
        idle();
        assertFalse(printed("通知" + mark));
        listener.onNotificationPosted(notification("收到红包"));
        waitUntil(() -> printed("通知" + mark));
    }

    /** A notification that the chat app posted. */
    private StatusBarNotification notification(String ticker) {
        // The intent's creator package is set to the chat app's package, matching the package the
        // notification is posted under.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        shadowOf(open).setCreatorPackage("com.example.chat");
        Notification posted = new Notification.Builder(app, "chat").setTicker(ticker).setContentIntent(open).build();
        return new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 0, 0, 0,
                posted, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void aDisabledSceneOrAnotherWeekdayDoesNotRun() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is set to one whose week starts on Monday and restored in finally.
        Locale.setDefault(Locale.GERMANY); // a week that starts on Monday
        try {
            // today() % 7 + 1 gives tomorrow's number: Sunday 7 becomes 1, and Wednesday 3 becomes
            // 4.
            createTimeScene(today() % 7 + 1);
            app.getSystemService(AlarmManager.class).getNextAlarmClock().getShowIntent().send();
            idle();
            // A fixed wait is used because the test expects nothing to be printed, so there is no
            // condition to poll for.
            Thread.sleep(200);
            idle();
            assertFalse(printed("定时" + mark));
        } finally {
            Locale.setDefault(locale);
        }

        // The oldest row is the scene for the other weekday; it and the new scene for today are
        // both disabled, so the alarm must run neither.
        SceneModel scene = new Select().from(SceneModel.class).orderBy(SceneModel_Table.id, true).querySingle();
        scene.enable = false;
        scene.save();
        createTimeScene(today());
        // Descending order returns the newest row, the scene just created for today.
        SceneModel second = new Select().from(SceneModel.class).orderBy(SceneModel_Table.id, false).querySingle();
        second.enable = false;
        second.save();
        app.getSystemService(AlarmManager.class).getNextAlarmClock().getShowIntent().send();
        idle();
        Thread.sleep(200);
        idle();
        assertFalse(printed("定时" + mark));
    }
}
