/*
 * Robolectric tests that drive the code editing screens end to end. The first test writes a
 * four-line script to a temporary file and opens it in EditorActivity. It switches to the code
 * tab, checks span colours against the current EditorTheme and queries CodeCompletionProvider. It
 * then runs search, replace, undo and redo through the menu and search views, and finally switches
 * back to the card tab to check that the edited text turns into cards. The second test opens
 * CodeEditorActivity, fires its run item and polls LogManager's consoles for the printed message.
 * The main looper is idled after tab switches and clicks so that posted work runs before anything
 * is asserted.
 */
package com.evlanor.yichujifa.pro.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.widget.EditText;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.code.CodeEditorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.console.LogConsole;
import app.console.LogEntry;
import app.console.LogManager;
import app.editor.CodeCompletionProvider;
import app.text.content.Content;
import app.text.model.Symbol;
import editor.theme.EditorTheme;
import io.github.rosemoe.editor.widget.CodeEditor;

@RunWith(RobolectricTestRunner.class)
public class CodeTabTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the colour of the last ForegroundColorSpan covering the single character at index,
     * so when spans overlap, the one latest in the returned array decides. If no span covers the
     * character, the array is empty and indexing length - 1 throws.
     */
    private static int colorAt(Content text, int index) {
        ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    @Test
    public void codeTabColoursCompletesSearchesReplacesUndoesAndTurnsIntoCards() throws Exception {
        File file = folder.newFile("code.swallow");
        Files.write(file.toPath(), String.join("\n",
                "变量 word = \"hello\"",
                "如果 word = \"hello\" 则",
                "\tprint(word)",
                "结束如果").getBytes(StandardCharsets.UTF_8));
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class,
                new Intent(EditorActivity.ACTION_EDIT_FILE).putExtra(EditorActivity.EXTRA_EDIT_FILE_PATH, file.getPath())).setup().get();
        // Tab 1 is the code tab; idling the main looper lets the fragment load and colour the text
        // before it is read.
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        CodeEditor editor = activity.codeFragment.codeEditor;
        String code = editor.getText().toString();
        // indexOf finds the first occurrence, so this checks the 如果 that opens the second line,
        // not the one inside 结束如果 on the last line.
        assertEquals(EditorTheme.getCurrent().keywordColor, colorAt(editor.getText(), code.indexOf("如果")));
        assertEquals(EditorTheme.getCurrent().stringColor, colorAt(editor.getText(), code.indexOf("hello")));

        List<String> offered = new ArrayList<>();
        // The provider is called directly on a prefix string. print() must be among the names
        // offered for "x = prin", while the purely numeric prefix "1" must yield an empty list.
        for (Symbol symbol : new CodeCompletionProvider().getAutoCompleteItems("x = prin", true, null, 0))
            offered.add(symbol.name);
        assertTrue(offered.contains("print()"));
        assertTrue(new CodeCompletionProvider().getAutoCompleteItems("1", true, null, 0).isEmpty());

        // Opening the query action shows the search view, and typing into it alone must move the
        // selection to the first match.
        shadowOf(activity).clickMenuItem(R.id.action_query);
        ((EditText) activity.findViewById(R.id.search_src_text)).setText("hello");
        assertEquals(code.indexOf("hello"), editor.getSelectionStart());
        // The first click on search_replace only reveals the replace field, which needs a looper
        // idle to appear; the second click, after text is entered, performs the replacement.
        activity.findViewById(R.id.search_replace).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.search_replace_text)).setText("world");
        activity.findViewById(R.id.search_replace).performClick();
        // replaceFirst mirrors the expectation that only the first match, on the first line, is
        // replaced, even though "hello" appears twice.
        String replaced = code.replaceFirst("hello", "world");
        assertEquals(replaced, editor.getText().toString());
        // Undo must restore the exact original text, and redo must bring back the replaced text.
        shadowOf(activity).clickMenuItem(R.id.action_undo);
        assertEquals(code, editor.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_redo);
        assertEquals(replaced, editor.getText().toString());

        // Switching back to tab 0 rebuilds the cards from the edited code.
        activity.tabLayout.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Four script lines give four cards, plus the trailing card that adds instructions;
        // generateScript must reproduce the replaced text character for character.
        assertEquals(4 + 1, activity.autoFragment.instructions.size());
        assertEquals(replaced, activity.autoFragment.generateScript());
    }

    @Test
    public void codeEditorScreenRunsItsScriptIntoItsConsole() throws Exception {
        File file = folder.newFile("screen.swallow");
        Files.write(file.toPath(), "print(\"来自编辑器\")".getBytes(StandardCharsets.UTF_8));
        CodeEditorActivity activity = Robolectric.buildActivity(CodeEditorActivity.class, new Intent(CodeEditorActivity.ACTION_EDIT_FILE)
                .putExtra(CodeEditorActivity.EXTRA_EDIT_FILE_PATH, file.getPath())).setup().get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The run item must be visible before it is selected through onOptionsItemSelected.
        assertTrue(menu.findItem(R.id.action_run).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_run));
        List<String> printed = new ArrayList<>();
        // The run may finish later, so this loop idles and sleeps 10 ms up to 300 times, which is
        // about three seconds, stopping once the message is seen. Copies of the console and entry
        // lists are iterated in case they change while being read.
        for (int i = 0; i < 300 && printed.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (LogConsole console : new ArrayList<>(LogManager.getInstance().getConsoles()))
                for (LogEntry entry : new ArrayList<>(console.getEntries()))
                    if ("来自编辑器".equals(entry.message)) printed.add(console.getName());
        }
        // One name means the message reached a single console, not several.
        assertEquals(1, printed.size());
    }
}
