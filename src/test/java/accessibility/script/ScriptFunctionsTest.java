/*
 * Writes a script file and runs it asynchronously through ScriptManager; the test then answers the
 * three popups in the order the script opens them. Each popup is found by polling the shadow
 * window manager. The script's print output is then read from the console tied to the returned
 * context.
 */
package accessibility.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.console.LogConsole;
import app.console.LogEntry;
import app.model.item.ScriptContext;

/** The cards' app functions: popups that answer the script, settings and files. */
@RunWith(RobolectricTestRunner.class)
public class ScriptFunctionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The popup window that shows a view with this id, once the script has opened it. */
    private static View popupWith(int id) throws InterruptedException {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (View view : windows.getViews())
                if (view.findViewById(id) != null && view.isAttachedToWindow()) return view;
            Thread.sleep(10);
        }
        throw new AssertionError("no popup");
    }

    @Test
    public void popupsAnswerTheScriptAndConfigAndFilesWork() throws Exception {
        // Overlay permission is granted so the popups can be added as windows.
        ShadowSettings.setCanDrawOverlays(true);
        File from = folder.newFile("a.txt");
        Files.write(from.toPath(), "内容".getBytes(StandardCharsets.UTF_8));
        File script = new File(folder.getRoot(), "functions.swallow");
        Files.write(script.toPath(), String.join("\n",
                "变量 ok = dialog(\"标题\", \"好\", \"内容\")",
                "变量 name = input()",
                "变量 pick = chooseDialog([\"甲\", \"乙\"])",
                "setConfig(\"名字\", name)",
                "变量 back = getConfig(\"名字\")",
                "变量 copied = copyFile(\"" + from + "\", \"" + folder.getRoot() + "/b.txt\")",
                "变量 renamed = renameFile(\"" + folder.getRoot() + "/b.txt\", \"c.txt\")",
                "print(ok, back, pick, copied, renamed)").getBytes(StandardCharsets.UTF_8));
        ScriptContext context = ScriptManager.getInstance().executionAsync(script);

        // The message dialog is confirmed first, since the script waits on it before asking for
        // input.
        popupWith(R.id.message).findViewById(R.id.confirm).performClick();
        View input = popupWith(R.id.value);
        ((EditText) input.findViewById(R.id.value)).setText("小明");
        input.findViewById(R.id.confirm).performClick();
        // The clicked item is the child with view id 1, and pick is expected to print as 1.
        popupWith(R.id.items).findViewById(R.id.items).findViewById(1).performClick();

        List<String> lines = new ArrayList<>();
        // Polls until the console has entries, copying the entry list before iterating rather than
        // walking the live one.
        for (int i = 0; i < 500 && lines.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (LogEntry entry : new ArrayList<>(LogConsole.getConsole(context).getEntries()))
                lines.add(String.valueOf(entry.message));
        }
        // print puts its five arguments into one entry, separated by single spaces.
        assertEquals(List.of("真 小明 1 真 真"), lines);
        assertTrue(new File(folder.getRoot(), "c.txt").exists());
    }
}
