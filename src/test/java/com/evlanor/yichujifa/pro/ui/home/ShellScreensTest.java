/*
 * Robolectric tests of the home shell. One test opens the keep-alive and permission screens from
 * the settings tab and watches the overlay row follow the overlay grant. It then reaches the input
 * screen from the script tab and types through the InputBraod service from a script. Other tests
 * check tab title contrast on four screens, that a real tap on the plus item opens BottomMenu,
 * that the second home shows settings in its drawer, and how PermissionChecker and KeepLiveManager
 * count what is missing. next() consumes started activity intents in launch order, so each call
 * has to match one launch.
 */
package com.evlanor.yichujifa.pro.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.evlanor.yichujifa.inputborad.InputBraod;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.plugin.input.InputBroadActivity;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.editor.EditorActivity;
import com.evlanor.yichujifa.pro.ui.home.auto.HomeAutoFragment;
import com.evlanor.yichujifa.pro.ui.home.auto.HomeAutoFragmentV2;
import com.evlanor.yichujifa.pro.ui.home.community.HomeCommunityFragment;
import com.evlanor.yichujifa.pro.ui.home.menu.BottomMenu;
import com.evlanor.yichujifa.pro.ui.log.LogActivity;
import com.evlanor.yichujifa.pro.ui.manager.keeplive.KeepLiveActivity;
import com.evlanor.yichujifa.pro.ui.manager.permission.PermissionActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;

import app.model.item.ScriptContext;
import keeplive.KeepLiveManager;
import permission.PermissionChecker;

@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {

    /**
     * Pops the next activity start that Robolectric recorded for the application, or returns null
     * if there is none left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The lowest contrast of a tab title against the strip as the screen draws it. */
    private static double lowestTitleContrast(Activity screen, TabLayout tabs) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        // The whole decor view is drawn into a bitmap, and the bar colour is sampled one pixel
        // inside the tab strip's top-left corner. calculateContrast rejects a background that is
        // not opaque, so that pixel must have full alpha.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        int bar = shot.getPixel(at[0] + 1, at[1] + 1);
        double lowest = Double.MAX_VALUE;
        // Takes the minimum contrast over every TextView child of every tab. If there are no
        // titles at all, Double.MAX_VALUE is returned, which passes any threshold.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.TabView tab = tabs.getTabAt(i).view;
            for (int j = 0; j < tab.getChildCount(); j++)
                if (tab.getChildAt(j) instanceof TextView)
                    lowest = Math.min(lowest, ColorUtils.calculateContrast(((TextView) tab.getChildAt(j)).getCurrentTextColor(), bar));
        }
        return lowest;
    }

    @Test
    public void settingsOpenKeepAliveAndPermissionsAndScriptsTypeThroughTheInputMethod() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomNavigationView.setSelectedItemId(R.id.id_setting);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops any start recorded by switching to the settings tab, so the following next()
        // returns the keep-alive launch.
        next();
        home.findViewById(R.id.item_keepLive).performClick();
        Intent keepAlive = next();
        assertEquals(KeepLiveActivity.class.getName(), keepAlive.getComponent().getClassName());
        Robolectric.buildActivity(KeepLiveActivity.class, keepAlive).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.item_permission).performClick();
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, next()).setup().get();
        // Row 1 of the permission list is the overlay row. After the grant, the adapter must be
        // told to rebind before the status text can change.
        TextView overlay = permissions.recyclerView.getChildAt(1).findViewById(android.R.id.text2);
        assertEquals("未授权，点击授权", overlay.getText().toString());
        ShadowSettings.setCanDrawOverlays(true);
        permissions.recyclerView.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        overlay = permissions.recyclerView.getChildAt(1).findViewById(android.R.id.text2);
        assertEquals("已授权", overlay.getText().toString());

        home.bottomNavigationView.setSelectedItemId(R.id.id_auto);
        shadowOf(Looper.getMainLooper()).idle();
        HomeAutoFragment auto = (HomeAutoFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeAutoFragment).findFirst().get();
        // The menu handler is called directly with a RoboMenuItem instead of going through a
        // displayed menu.
        auto.onMenuItemClick(new RoboMenuItem(R.id.item_input));
        Robolectric.buildActivity(InputBroadActivity.class, next()).setup();

        InputBraod ime = Robolectric.buildService(InputBraod.class).create().get();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(screen);
        screen.setContentView(field);
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        // doStartInput is a non-public method of InputMethodService, reached by reflection to
        // attach the EditText's input connection to the service, standing in for the system doing
        // so on focus.
        Method start = android.inputmethodservice.InputMethodService.class.getDeclaredMethod("doStartInput",
                android.view.inputmethod.InputConnection.class, EditorInfo.class, boolean.class);
        start.setAccessible(true);
        start.invoke(ime, field.onCreateInputConnection(info), info, false);
        // A script parsed from a string runs sendTextToEditor, and the text must arrive in the
        // focused field through the attached connection.
        ScriptContext script = ScriptManager.getInstance().parse("ime.swallow", "sendTextToEditor(\"你好\")");
        script.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", field.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void everyTabTitleStandsOutFromItsBar() {
        ShadowEnvironment.addExternalDir("storage");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.bottomNavigationView.setSelectedItemId(R.id.id_auto);
        shadowOf(Looper.getMainLooper()).idle();
        HomeAutoFragment auto = (HomeAutoFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeAutoFragment).findFirst().get();
        // 3 is the WCAG contrast minimum for large text; the lowest title of each bar must reach
        // it.
        assertTrue(lowestTitleContrast(home, auto.tabLayout) >= 3);
        home.bottomNavigationView.setSelectedItemId(R.id.id_community);
        shadowOf(Looper.getMainLooper()).idle();
        HomeCommunityFragment community = (HomeCommunityFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeCommunityFragment).findFirst().get();
        assertTrue(lowestTitleContrast(home, community.tabLayout) >= 3);
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        assertTrue(lowestTitleContrast(log, log.tabLayout) >= 3);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent(EditorActivity.ACTION_EDIT_TEXT).putExtra("code", "")).setup().get();
        assertTrue(lowestTitleContrast(editor, editor.tabLayout) >= 3);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void theVisiblePlusOpensTheCreateMenu() {
        ShadowEnvironment.addExternalDir("storage");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View plus = home.bottomNavigationView.findViewById(R.id.id_add);
        int[] at = new int[2];
        plus.getLocationInWindow(at);
        // The tap lands at the plus item's centre in window coordinates and is sent through the
        // decor view, so it reaches whatever is actually drawn on top at that point.
        float x = at[0] + plus.getWidth() / 2f, y = at[1] + plus.getHeight() / 2f;
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BottomMenu);
    }

    @Test
    public void theSecondHomeShowsTheSettingsInItsDrawer() {
        HomeActivityV2 home = Robolectric.buildActivity(HomeActivityV2.class).setup().get();
        // The V2 home keeps its script screen under the tag "script", and its drawer is opened
        // without animation.
        HomeAutoFragmentV2 auto = (HomeAutoFragmentV2) home.getSupportFragmentManager().findFragmentByTag("script");
        auto.drawerLayout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = auto.getChildFragmentManager().findFragmentByTag("set");
        assertTrue(settings.isVisible());
        assertTrue(settings.getView().findViewById(R.id.item_permission).isShown());
    }

    @Test
    public void grantedPermissionsAreNotCountedAndSwappedChecksAskTheRightThing() {
        Context app = RuntimeEnvironment.getApplication();
        PermissionChecker checker = PermissionChecker.getInstance();
        // The manifest's permissions count as granted here: overlay, battery and device admin are
        // the missing ones.
        assertEquals(3, checker.getMissingCount());

        // Granting overlay through ShadowSettings flips the checker at once, which shows that no
        // cached answer is used.
        assertFalse(checker.isOverlayGranted());
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(checker.isOverlayGranted());
        assertFalse(checker.isBatteryIgnored());
        // With battery optimisation still active, KeepLiveManager counts one outstanding item;
        // ignoring it drops the count to 0 and leaves device admin as the only missing permission.
        assertEquals(1, KeepLiveManager.getInstance().getCount(app));
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertTrue(checker.isBatteryIgnored());
        assertEquals(0, KeepLiveManager.getInstance().getCount(app));
        assertEquals(1, checker.getMissingCount());
    }
}
