/*
 * Robolectric tests of the card editor inside EditorActivity. Before each test, openScript writes
 * a thirteen-line script with a variable, a sub-routine, a counted loop and an if/else, opens it
 * and checks the card classes it turns into. The tests then add a card through the bottom menu,
 * edit it, save and run the script, and delete an if block through a card's popup. Other tests
 * undo and redo a card posted on the EventBus, paste a copied loop twice, reload scripts holding
 * region and search calls, and cut a screen region through an overlay. reopenWith replaces both
 * the activity and editor fields, so every step after it talks to the new screen.
 */
package com.evlanor.yichujifa.pro.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Print;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.console.LogConsole;
import app.console.LogEntry;
import app.console.LogManager;
import app.model.item.OpCode;
import capture.WindowScreenCapture;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file;
    private EditorActivity activity;
    private AutoEditorFragment editor;

    /**
     * Drains the main looper so posted UI work, such as binding, dialogs and snackbars, finishes
     * before assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists the simple class names of the editor's cards in order, which is how every test
     * compares card lists.
     */
    private List<String> cards() {
        List<String> names = new ArrayList<>();
        for (BaseInstruction card : editor.instructions)
            names.add(card.getClass().getSimpleName());
        return names;
    }

    /**
     * Collects the messages of the console with the given name as strings. If several consoles
     * share the name, clear() keeps only the last one's entries. With no match, the list is empty,
     * which the run loop treats as not yet printed.
     */
    private List<String> consoleOf(String name) {
        List<String> lines = new ArrayList<>();
        for (LogConsole console : new ArrayList<>(LogManager.getInstance().getConsoles()))
            if (console.getName().equals(name)) {
                lines.clear();
                for (LogEntry entry : new ArrayList<>(console.getEntries()))
                    lines.add(String.valueOf(entry.message));
            }
        return lines;
    }

    @Before
    public void openScript() throws Exception {
        file = new File(folder.getRoot(), "editor.swallow");
        Files.write(file.toPath(), String.join("\n",
                "变量 n = 0",
                "子程序 hello(who)",
                "\tprint(who)",
                "结束子程序",
                "计次循环 2",
                "\tn = n + 1",
                "结束计次循环",
                "如果 n = 2 则",
                "\thello(\"二\")",
                "否则",
                "\tprint(\"否\")",
                "结束如果",
                "print(n)").getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(EditorActivity.ACTION_EDIT_FILE)
                .putExtra(EditorActivity.EXTRA_EDIT_FILE_PATH, file.getPath())
                .putExtra(EditorActivity.EXTRA_EDIT_TITLE, "editor");
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        editor = activity.autoFragment;
        // Each of the thirteen script lines becomes exactly one card, in source order, and
        // AddInstructionItem is always last, at index 13.
        assertEquals(List.of("Var", "Sub", "Print", "EndSub", "For", "Assign", "EndFor", "If", "ModuleCall",
                "Else", "Print", "EndIf", "Print", "AddInstructionItem"), cards());
    }

    @Test
    public void cardPickedEditedSavedAndRunFromTheEditor() throws Exception {
        // The bottom menu's search field filters the instruction list, and clicking row 0 of the
        // filtered list appends the matching card.
        editor.showBottomMenu();
        editor.getFirstView().search.setText("调试输出");
        idle();
        editor.getFirstView().recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The new card lands at index 13, before the AddInstructionItem card, which moves to 14.
        BaseInstruction added = editor.instructions.get(13);
        ((EditText) added.getInstructionViewHolder(activity).getRootView().findViewWithTag("text")).setText("新的一行");

        shadowOf(activity).clickMenuItem(R.id.action_save);
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Saving must append the new card as a print call after the original last line, joined
        // with a single newline.
        assertTrue(saved.endsWith("print(n)\nprint(\"新的一行\")"));
        ScriptManager.getInstance().parse(file);

        shadowOf(activity).clickMenuItem(R.id.action_run);
        // Waits up to 500 rounds of 10 ms for three lines in the console named "editor", which is
        // the EXTRA_EDIT_TITLE given in openScript.
        for (int i = 0; i < 500 && consoleOf("editor").size() < 3; i++) {
            idle();
            Thread.sleep(10);
        }
        // Trace: the loop runs twice, so n becomes 2; the if branch calls hello("二"), which prints
        // 二; print(n) then shows the number as 2.0; finally the added card prints its line.
        assertEquals(List.of("二", "2.0", "新的一行"), consoleOf("editor"));
    }

    @Test
    public void blockDeletesWithItsEndUndoRedoAndABadScriptKeepsTheCards() {
        RecyclerView list = editor.recyclerView;
        // Row 7 is the If card. It is scrolled into view so that its view holder exists before it
        // is looked up.
        list.scrollToPosition(7);
        idle();
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.holder_close).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the If card removes its whole block, If, ModuleCall, Else, Print and EndIf at
        // indices 7 to 11, leaving nine cards.
        List<String> left = List.of("Var", "Sub", "Print", "EndSub", "For", "Assign", "EndFor", "Print", "AddInstructionItem");
        assertEquals(left, cards());

        // A Print instance posted on the default EventBus is added as a card, taking the count
        // from 9 to 10.
        EventBus.getDefault().post(new Print());
        assertEquals(10, editor.instructions.size());
        editor.undo();
        assertEquals(left, cards());
        // Redo puts the posted Print back at index 8, just before the AddInstructionItem card.
        editor.redo();
        assertEquals("Print", cards().get(8));

        List<String> before = cards();
        // Code that cannot be parsed must set the failure flag, keep the previous cards untouched
        // and show a non-empty snackbar message.
        editor.setCode("如果 则 则");
        idle();
        assertTrue(editor.isParseFailed());
        assertEquals(before, cards());
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(message.getText().length() > 0);
    }

    /**
     * Scrolls a row into view, opens its card popup and calls the popup's click listener with the
     * chosen action directly, then idles so the result settles.
     */
    private void chooseFromCardMenu(int row, int action) {
        editor.recyclerView.scrollToPosition(row);
        idle();
        editor.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.holder_close).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
        idle();
    }

    /**
     * Overwrites the script file and relaunches EditorActivity with the same intent, so the same
     * file is reloaded with the new text.
     */
    private void reopenWith(String script) throws Exception {
        Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(EditorActivity.class, activity.getIntent()).setup().get();
        idle();
        editor = activity.autoFragment;
    }

    @Test
    public void aCopiedBlockPastedTwiceGivesSeparateCards() {
        // Row 4 is the For card, so copying takes the whole For, Assign, EndFor block. Row 12 is
        // the final Print, and each paste inserts the block right after it, giving two blocks at
        // indices 13 to 18.
        chooseFromCardMenu(4, R.id.action_copy);
        chooseFromCardMenu(12, R.id.action_paste);
        chooseFromCardMenu(12, R.id.action_paste);
        assertEquals(List.of("Print", "For", "Assign", "EndFor", "For", "Assign", "EndFor", "AddInstructionItem"),
                cards().subList(12, 20));
        // Pasting the same copy twice must create new card objects each time, not share instances
        // between the two blocks.
        assertNotSame(editor.instructions.get(13), editor.instructions.get(16));
        assertNotSame(editor.instructions.get(14), editor.instructions.get(17));
    }

    @Test
    public void aScanRegionReloadsAsItsCoordinates() throws Exception {
        // The region argument of scanText must reload into the view tagged "region", written
        // without spaces.
        reopenWith("scanText(\"确定\", [1, 2, 3, 4])");
        TextView region = editor.instructions.get(0).getInstructionViewHolder(activity).getRootView().findViewWithTag("region");
        assertEquals("[1,2,3,4]", region.getText().toString());
    }

    @Test
    public void searchCardsReloadAsCardsAndTheirScissorsCutTheScreen() throws Exception {
        // Both search calls must reload as their own card types rather than a generic call card,
        // while still reporting the CALL_FUNCTION opcode.
        reopenWith("findImage(\"\", 空, 2, 0)\nfindColor(\"#FFFF00\", 空, 0, 0)");
        assertEquals(List.of("FindImage", "FindColor", "AddInstructionItem"), cards());
        assertEquals(OpCode.CALL_FUNCTION, editor.instructions.get(0).getInstructionCode());

        // Overlay permission is granted and a WindowScreenCapture is built on the activity's decor
        // view before the capture button of card 0 is pressed.
        ShadowSettings.setCanDrawOverlays(true);
        new WindowScreenCapture(activity.getWindow().getDecorView());
        editor.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.holder_capScreen).performClick();
        idle();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        View scissors = null;
        // Picks the added window whose class name contains "Collimation". A down and an up at (5,
        // 5) with the same timestamp make a tap on it.
        for (View view : windows.getViews())
            if (view.getClass().getName().contains("Collimation")) scissors = view;
        long now = SystemClock.uptimeMillis();
        scissors.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        scissors.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // After the cut, the first argument of the FindImage call must be a path to a file with
        // content.
        String cut = ((FunctionInstruction) editor.instructions.get(0)).getFunction().getChild(0).toString();
        assertTrue(new File(cut).length() > 0);
    }

    @Test
    public void screenCaptureCardResetsItsOnlyArgumentToTheWholeScreen() throws Exception {
        reopenWith("变量 r = 空\ncaptureScreen(r)");
        assertEquals(List.of("Var", "CapScreen", "AddInstructionItem"), cards());
        // The view tagged "regionVariable" opens a chooser dialog, and its 全屏 item is found by
        // text and clicked.
        editor.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewWithTag("regionVariable").performClick();
        idle();
        ArrayList<View> items = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(items, "全屏", View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();

        shadowOf(activity).clickMenuItem(R.id.action_save);
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // After saving, the choice must appear as 空 as the only argument of captureScreen on the
        // last line.
        assertTrue(saved, saved.endsWith("\ncaptureScreen(空)"));
    }
}
