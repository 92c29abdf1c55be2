/*
 * Runs scripts through the ScriptManager singleton and checks the lines each script prints to its
 * own log console. executionAsync returns a ScriptContext at once while the script keeps running,
 * so every check first polls with waitUntil. waitUntil idles the main looper between polls, which
 * lets work the script posts to the UI thread run. Script files go into a per-test temporary
 * folder, except the pack test, which uses ScriptManager.workSpaceDir. Settings, consoles and
 * floats live in singletons (ConfigStore, LogManager, ScriptManager) rather than in each test.
 */
package com.evlanor.yichujifa.pro.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.evlanor.yichujifa.pro.script.pack.ScriptManifest;
import com.evlanor.yichujifa.pro.script.pack.ScriptPacker;
import com.evlanor.yichujifa.pro.script.pack.ScriptUnpacker;
import com.evlanor.yichujifa.pro.script.resoucres.ScriptFloatView;
import com.evlanor.yichujifa.pro.ui.log.LogActivity;
import com.xq.yichujifa.uidesign.uidesign.v2.RunActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.console.LogConsole;
import app.console.LogEntry;
import app.console.LogManager;
import app.model.item.ScriptContext;
import app.ui.animation.ConfigStore;
import app.ui.widget.ViewWidget;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ScriptManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Checks the condition once before idling, so an already-true condition returns at once.
     * Otherwise it polls up to 1000 times, 10 ms apart (about 10 s at most). Each round it idles
     * the main looper so that callbacks posted from the script thread run. If the condition is
     * still false, the test fails through assertTrue.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private static List<String> console(ScriptContext context) {
        List<String> lines = new ArrayList<>();
        // Iterates a copy of the entries, not the live list a running script may still append to;
        // String.valueOf renders a null message as "null" instead of throwing.
        for (LogEntry entry : new ArrayList<>(LogConsole.getConsole(context).getEntries()))
            lines.add(String.valueOf(entry.message));
        return lines;
    }

    private File script(String name, String... lines) throws Exception {
        File file = new File(folder.getRoot(), name);
        // Lines are joined with "\n" and no trailing newline, written as UTF-8, so the Chinese
        // keywords reach the script reader byte-exact.
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void scriptFileRunsWithConsoleWebPhoneAndAWindowThatAnswersClicks() throws Exception {
        // Responses are served in queue order: the first answers the script's httpRequest call,
        // the second answers the nick lookup that getQQNick sends to the qq_server address.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("来自服务器"));
        server.enqueue(new MockResponse().setBody("cb({\"10001\":[0,\"小明\",0]})"));
        server.start();
        ConfigStore.getInstance(RuntimeEnvironment.getApplication().getPackageName() + "_preferences")
                .putString("qq_server", server.url("/").toString().replaceAll("/$", ""));
        File layout = script("window.json", "{\"界面\":{\"child\":[{\"node\":\"按钮\",\"名称\":\"ok\",\"标题\":\"确定\"}]}}");
        // "已监听" is printed only after onClick has been registered, so seeing it in the console
        // means the click handler is in place.
        File file = script("main.swallow",
                "print(\"开始\")",
                "变量 body = httpRequest(\"" + server.url("/") + "\", 0, 0, \"\", 空, 0)",
                "print(body)",
                "变量 nick = getQQNick(\"10001\")",
                "print(nick)",
                "setClipBoard(\"剪贴\")",
                "变量 clip = getClipBoard()",
                "print(clip)",
                "子程序 clicked(view)",
                "\tprint(\"点击了\")",
                "结束子程序",
                "变量 window = startActivity(\"" + layout.getPath() + "\")",
                "变量 button = findView(window, \"ok\")",
                "onClick(button, &clicked)",
                "print(\"已监听\")");

        ScriptContext context = ScriptManager.getInstance().executionAsync(file);
        Intent[] started = new Intent[1];
        // Robolectric only records the Intent from the script's startActivity, so it is captured
        // here and the RunActivity is built from it by hand below.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        RunActivity window = Robolectric.buildActivity(RunActivity.class, started[0]).setup().get();
        ViewWidget<?> button = (ViewWidget<?>) window.findNode("ok");
        // Clicking before this line could happen before onClick has registered the handler, and
        // "点击了" would never be printed.
        waitUntil(() -> console(context).contains("已监听"));
        button.getView().performClick();
        waitUntil(() -> console(context).contains("点击了"));
        assertEquals(List.of("开始", "来自服务器", "小明", "剪贴", "已监听", "点击了"), console(context));
        // Discards the first request, which is the plain httpRequest, so the next one taken must
        // be the nick lookup.
        server.takeRequest();
        assertEquals("/fcg-bin/cgi_get_score.fcg?mask=7&uins=10001", server.takeRequest().getPath());
        assertTrue(ScriptManager.getInstance().getContexts().contains(context));

        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        // The newest tab of LogActivity belongs to the console of the script started above.
        assertEquals(LogConsole.getConsole(context).getName(),
                log.tabLayout.getTabAt(log.tabLayout.getTabCount() - 1).getText().toString());
        // Closing the tab of a running script is refused, and its console stays.
        log.tabLayout.getTabAt(log.tabLayout.getTabCount() - 1).view.performLongClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        assertTrue(LogManager.getInstance().getConsoles().contains(LogConsole.getConsole(context)));

        // Stopping the scripts also finishes the window the script opened, which the isFinishing
        // check confirms.
        ScriptManager.getInstance().exitAll();
        waitUntil(context::isStopped);
        assertTrue(window.isFinishing());
        server.shutdown();
    }

    @Test
    public void encryptedPackOfAScriptWithAModuleUnpacksAndRunsTheSame() throws Exception {
        // A pack is restored into the project folder only, so its scripts live in the workspace.
        File module = new File(ScriptManager.workSpaceDir, "mod.swallow");
        File main = new File(ScriptManager.workSpaceDir, "main.swallow");
        assertTrue(ScriptManager.workSpaceDir.isDirectory() || ScriptManager.workSpaceDir.mkdirs());
        Files.write(module.toPath(), "print(\"模块\")".getBytes(StandardCharsets.UTF_8));
        Files.write(main.toPath(), "loadModule(\"mod.swallow\")\nprint(\"主程序\")".getBytes(StandardCharsets.UTF_8));
        ScriptPacker packer = ScriptPacker.create();
        ScriptManifest manifest = new ScriptManifest();
        // The pack is built from the items collected for main. The run below prints "模块", which
        // needs mod.swallow restored, so that collection must include the module main loads.
        manifest.mainScript = main.getPath();
        manifest.encrypt = true;
        packer.writePack(packer.collectPackItems(main.getPath()), manifest);
        // Both sources are deleted, so the run can only use the copies the unpacker restores.
        assertTrue(main.delete() && module.delete());

        ScriptUnpacker unpacker = ScriptUnpacker.create(packer.getZipFile());
        unpacker.restoreSources(unpacker.unpack());
        // The restored main script starts with the ScriptManager.uiextension prefix rather than
        // the plain source text.
        assertTrue(new String(Files.readAllBytes(main.toPath()), StandardCharsets.UTF_8).startsWith(ScriptManager.uiextension));
        ScriptContext context = ScriptManager.getInstance().executionAsync(main);
        waitUntil(context::isStopped);
        assertEquals(List.of("模块", "主程序"), console(context));
    }

    @Test
    public void moduleSubsAndVariablesAreCalledThroughTheModulesName() throws Exception {
        script("配置.swallow", "变量 version = 2", "子程序 triple(x)", "\t返回 x * 3", "结束子程序");
        ScriptContext context = ScriptManager.getInstance().executionAsync(script("main.swallow",
                "loadModule(\"配置.swallow\")", "变量 r = 配置.triple(5)", "print(r)", "print(配置.version)"));
        waitUntil(context::isStopped);
        // The product 5 * 3 prints as "15.0", while the literal 2 assigned to version prints as
        // "2".
        assertEquals(List.of("15.0", "2"), console(context));
    }

    @Test
    public void missingModulesAndScriptErrorsReachTheConsole() throws Exception {
        ScriptContext missing = ScriptManager.getInstance().executionAsync(script("a.swallow", "loadModule(\"/nowhere/mod.swallow\")"));
        waitUntil(() -> !console(missing).isEmpty());
        // The first console line for a failed load names the missing path.
        assertTrue(console(missing).get(0).contains("/nowhere/mod.swallow"));

        ScriptContext failing = ScriptManager.getInstance().executionAsync(script("b.swallow", "print(1)", "undeclared = 2"));
        waitUntil(() -> console(failing).size() == 2);
        // print(1) writes line one; assigning to the undeclared name fails on the second script
        // line, and the error text names it as 第2行.
        assertTrue(console(failing).get(1).contains("第2行"));

        // n only grows from 0, so the condition n >= 0 stays true and the loop never ends on its
        // own; only exitAll stops it.
        ScriptContext looping = ScriptManager.getInstance().executionAsync(script("c.swallow", "变量 n = 0", "条件循环 n >= 0", "\tn = n + 1", "结束条件循环"));
        waitUntil(() -> ScriptManager.getInstance().hasScriptRun());
        ScriptManager.getInstance().exitAll();
        waitUntil(looping::isStopped);
        assertTrue(!ScriptManager.getInstance().hasScriptRun());
    }

    @Test
    public void floatingButtonOfAScriptRunsIt() throws Exception {
        File file = script("float.swallow", "print(\"浮窗\")");
        // Registers a floating button for the path; floatIfNeed then reports the registration.
        ScriptManager.getInstance().addFloatIfNeed(RuntimeEnvironment.getApplication(), file.getPath());
        assertTrue(ScriptManager.getInstance().floatIfNeed(file.getPath()));
        View button = null;
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        // Of the views in the window manager, the last ScriptFloatView found is taken as the
        // button.
        for (View view : windows.getViews())
            if (view instanceof ScriptFloatView) button = view;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time count as a tap on the button.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        waitUntil(() -> {
            // executionAsync is not called here, so no context is at hand; every console is
            // searched for the printed line.
            for (LogConsole console : new ArrayList<>(LogManager.getInstance().getConsoles()))
                for (LogEntry entry : new ArrayList<>(console.getEntries()))
                    if ("浮窗".equals(entry.message)) return true;
            return false;
        });
        ScriptManager.getInstance().removeFloatIfNeed(file.getPath());
        // After removal, floatIfNeed reports the path as no longer registered.
        assertTrue(!ScriptManager.getInstance().floatIfNeed(file.getPath()));
    }
}
