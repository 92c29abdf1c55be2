/*
 * Drives the app under Robolectric from its launcher: the consent dialog in MainActivity,
 * HomeActivity and its tabs, a quick tile bound to a script, scripts and UI windows made from the
 * floating button's menu, the crash screen and the home screen's launch mode. Files are written
 * into ScriptManager.workSpaceDir, and DBFlow Select queries check what the UI stored. Results
 * that appear later are awaited with waitUntil, which runs the main looper between polls.
 */
package com.evlanor.yichujifa.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.home.HomeActivity;
import com.evlanor.yichujifa.pro.ui.home.auto.HomeAutoFragment;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptAdapter;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;
import com.evlanor.yichujifa.pro.ui.home.navigation.HomeNavigationFragment;
import com.evlanor.yichujifa.pro.ui.log.ErrorActivity;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.console.LogConsole;
import app.console.LogEntry;
import app.console.LogManager;
import app.script.store.ScriptEntry;
import app.script.store.ScriptEntryAdapter;
import crash.CrashHandler;

/**
 * Starts the program as a phone would: the Application, then the launcher. Run alone it is the
 * program's start under Robolectric, writing a screenshot of each home tab to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds plus idling time. Each pass runs
     * queued main-thread tasks so that posted UI updates take effect; the final assert fails the
     * test if the condition never held.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Only attached children are searched, so a row outside the laid-out area is not found. The
     * match uses contains, so "name" can be part of a longer label such as one with a file
     * extension. Returns null when no row matches.
     */
    private static View rowWith(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            if (name != null && name.getText().toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Idling first lets pending layout finish. The bitmap takes the decor view's size, and the
     * file goes to target/screens relative to the working directory. PNG ignores the quality value
     * of 100 because it is lossless.
     */
    private static void screenshot(HomeActivity home, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The launcher's consent, agreed to; what it starts next. */
    private static Intent agreeOnFirstStart() {
        // setup runs create, start and resume, so the consent dialog is showing by the next line.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.agree).performClick();
        // Returns the intent that the click queued without starting it; callers build the activity
        // from it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startAgreesThenHomeTabsQuickTileAndCreateMenuWork() throws Exception {
        // Registers an external storage directory before anything starts, for the app's storage
        // paths.
        ShadowEnvironment.addExternalDir("storage");
        Intent next = agreeOnFirstStart();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // tabs and names are paired by index for the screenshot file names.
        int[] tabs = {R.id.id_auto, R.id.id_community, R.id.id_setting, R.id.id_navigation};
        String[] names = {"auto", "community", "setting", "navigation"};
        for (int i = 0; i < tabs.length; i++) {
            home.bottomNavigationView.setSelectedItemId(tabs[i]);
            screenshot(home, names[i]);
        }

        File script = new File(ScriptManager.workSpaceDir, "快捷.swallow");
        Files.write(script.toPath(), "print(\"快捷运行\")".getBytes(StandardCharsets.UTF_8));
        HomeNavigationFragment navigation = (HomeNavigationFragment) home.getSupportFragmentManager().findFragmentByTag("navigation");
        RecyclerView tiles = navigation.recyclerView;
        // The last laid-out tile opens the add dialog used below.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.path).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by the tag "script". Its rows fill in later, so the lookup below
        // waits for them.
        ScriptFragment picker = (ScriptFragment) home.getSupportFragmentManager().findFragmentByTag("script");
        waitUntil(() -> rowWith(picker.recyclerView, R.id.name, "快捷") != null);
        rowWith(picker.recyclerView, R.id.name, "快捷").performClick();
        add.findViewById(com.lxj.xpopup.R.id.confirm_button).performClick();
        // Ascending ID makes get(0) the oldest stored entry, and this entry is the only one this
        // test added.
        List<ScriptEntry> stored = new Select().from(ScriptEntry.class).orderBy(ScriptEntryAdapter.ID, true).queryList();
        assertEquals(script.getAbsolutePath(), stored.get(0).filePath);
        waitUntil(() -> rowWith(tiles, R.id.title, "快捷") != null);
        rowWith(tiles, R.id.title, "快捷").performClick();
        // The consoles and their entries are copied before the loop so that log lines added by the
        // running script do not disturb the iteration.
        waitUntil(() -> {
            for (LogConsole console : new ArrayList<>(LogManager.getInstance().getConsoles()))
                for (LogEntry entry : new ArrayList<>(console.getEntries()))
                    if ("快捷运行".equals(entry.message)) return true;
            return false;
        });

        home.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.create_script).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.input)).setText("新脚本");
        create.findViewById(com.lxj.xpopup.R.id.confirm_button).performClick();
        // The typed name gets the .swallow extension added to it.
        assertTrue(new File(ScriptManager.workSpaceDir, "新脚本.swallow").exists());
        home.bottomNavigationView.setSelectedItemId(R.id.id_auto);
        // HomeAutoFragment.fragments is static; index 0 is the script browser.
        ScriptFragment browser = (ScriptFragment) HomeAutoFragment.fragments[0];
        waitUntil(() -> rowWith(browser.recyclerView, R.id.name, "新脚本") != null);
        screenshot(home, "auto-after");
    }

    @Test
    public void theBrowserListsCreatedWindowsAndOtherFiles() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, agreeOnFirstStart()).setup().get();
        Files.write(new File(ScriptManager.workSpaceDir, "说明.txt").toPath(), "文字".getBytes(StandardCharsets.UTF_8));
        home.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.create_ui).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.input)).setText("窗口");
        create.findViewById(com.lxj.xpopup.R.id.confirm_button).performClick();
        home.bottomNavigationView.setSelectedItemId(R.id.id_auto);
        shadowOf(Looper.getMainLooper()).idle();
        ScriptFragment browser = (ScriptFragment) HomeAutoFragment.fragments[0];
        // The rows are matched by name only, so the check holds whatever extension each file shows
        // with.
        waitUntil(() -> rowWith(browser.recyclerView, R.id.name, "窗口") != null && rowWith(browser.recyclerView, R.id.name, "说明") != null);
        // A window gets the UI window row, whose 编辑 opens the designer.
        assertTrue(browser.recyclerView.getChildViewHolder(rowWith(browser.recyclerView, R.id.name, "窗口")) instanceof ScriptAdapter.UIFileViewHolder);
    }

    @Test
    public void goingHomeAgainBringsBackTheOneHomeInsteadOfAnother() {
        Intent home = agreeOnFirstStart();
        // resolveActivity reads the manifest entry for the intent's component, so this checks the
        // declared launch mode without starting anything.
        ActivityInfo started = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0).activityInfo;
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, started.launchMode);
    }

    @Test
    public void aCrashShowsItsStackAndASecondStartSkipsTheConsent() throws Exception {
        // Calling the handler directly queues a start of ErrorActivity, whose intent carries the
        // report shown below; the report must include this test class's frame.
        new CrashHandler(ErrorActivity.class).uncaughtException(Thread.currentThread(), new IllegalStateException("坏了"));
        Intent error = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.error)).getText().toString();
        assertTrue(shown.contains("坏了") && shown.contains("ProgramStartTest"));
        // A constructor's frame keeps its <init>, and the lines are broken, not marked.
        try {
            // The missing folder makes FileOutputStream's constructor throw, which puts a frame
            // named <init> into the trace.
            new FileOutputStream("/no/such/folder/file");
        } catch (Exception e) {
            new CrashHandler(ErrorActivity.class).uncaughtException(Thread.currentThread(), e);
        }
        screen = Robolectric.buildActivity(ErrorActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shown = ((TextView) screen.findViewById(R.id.error)).getText().toString();
        // A literal <init> and no <br/> show the trace is shown as plain text with line breaks,
        // not as HTML.
        assertTrue(shown.contains("FileOutputStream.<init>") && !shown.contains("<br/>"));

        // This second start goes through the consent flow again.
        agreeOnFirstStart();
        Dialog consent = ShadowDialog.getLatestDialog();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        // The same dialog object means the new MainActivity showed no consent; it finishes and
        // still starts the next screen.
        assertTrue(ShadowDialog.getLatestDialog() == consent);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
