/*
 * Hosts a script code editor with a run and stop workflow. Code passed to setCode before the view
 * exists is held in text and applied in onViewReady, which sets up the CodeEditor's theme,
 * language and listener, the search bar and a row of tap-to-insert buttons. The editor's selection
 * callbacks swap the options menu between a normal and a selection layout, using the menu and
 * inflater saved in onCreateOptionsMenu. runScript hands the editor text to ScriptManager, starts
 * it asynchronously, and its listener flips the run and stop menu items and points the floating
 * console at the script's log on the UI thread.
 */
package com.evlanor.yichujifa.pro.ui.editor.code;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.console.FloatConsoleView;
import app.console.LogConsole;
import app.editor.ScriptEditorLanguage;
import app.model.item.ScriptContext;
import app.ui.animation.DensityUtils;
import app.ui.animation.FileIo;
import app.ui.animation.ToastUtil;

import butterknife.BindView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.editor.EditorFragment;

import editor.theme.DarkEditorTheme;
import editor.theme.EditorTheme;
import editor.theme.LightEditorTheme;

import events.ScriptContextHolder;
import events.ScriptRuntimeHolder;

import io.github.rosemoe.editor.widget.CodeEditor;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import script.Keyword;

import settings.AppSettings;

import listener.CodeEditorEventListener;

public class CodeEditorFragment extends EditorFragment implements CodeEditorEventListener {

    /**
     * Row that addAutoInsertButtons fills with insert buttons; the binding looks it up as
     * optional, so it is null if the layout lacks the id.
     */
    @BindView(R.id.auto_insert)
    public LinearLayout autoInsert;
    @BindView(R.id.editor) public CodeEditor codeEditor;

    /**
     * Supplied from outside through setConsole; a run's start callback clears it and shows that
     * run's log, and the console menu item toggles it.
     */
    public FloatConsoleView console;
    private CodeEditorSearch search;

    /**
     * Context of the most recent run, replaced on every runScript call; the stop item aborts it.
     */
    private ScriptContext scriptRunner;
    /**
     * Saved in onCreateOptionsMenu so the selection callbacks can clear and re-inflate the menu
     * later.
     */
    private Menu optionsMenu;
    private MenuInflater menuInflater;

    /**
     * Code waiting for the editor view: setCode can run before binding, and onViewReady copies
     * this into codeEditor.
     */
    private String text;
    /**
     * Tracks which menu layout is inflated, so repeated selection start or end callbacks do not
     * inflate it again.
     */
    public boolean selectionMode = false;


    /**
     * Buttons appear in call order. The first shows an arrow but inserts a tab. Each keyword
     * button shows and inserts the same Keyword entry, in the index order listed here.
     */
    private void addAutoInsertButtons() {
        addInsertButton("——>", "\t");
        addInsertButton("=", "=");
        addInsertButton(",", ",");
        addInsertButton(".", ".");
        addInsertButton("(", "(");
        addInsertButton(")", ")");
        addInsertButton("{", "{");
        addInsertButton("}", "}");
        addInsertButton("'", "'");
        addInsertButton("\"", "\"");
        addInsertButton("\\", "\\");
        addInsertButton("/", "/");
        addInsertButton("&", "&");
        addInsertButton(Keyword.get(2), Keyword.get(2));
        addInsertButton(Keyword.get(1), Keyword.get(1));
        addInsertButton(Keyword.get(0), Keyword.get(0));
        addInsertButton(Keyword.get(16), Keyword.get(16));
        addInsertButton(Keyword.get(15), Keyword.get(15));
        addInsertButton(Keyword.get(5), Keyword.get(5));
        addInsertButton(Keyword.get(4), Keyword.get(4));
        addInsertButton(Keyword.get(8), Keyword.get(8));
        addInsertButton(Keyword.get(6), Keyword.get(6));
        addInsertButton(Keyword.get(7), Keyword.get(7));
        addInsertButton(Keyword.get(14), Keyword.get(14));
        addInsertButton(Keyword.get(13), Keyword.get(13));
        addInsertButton(Keyword.get(9), Keyword.get(9));
        addInsertButton(Keyword.get(10), Keyword.get(10));
        addInsertButton(Keyword.get(12), Keyword.get(12));
        addInsertButton(Keyword.get(11), Keyword.get(11));
    }

    /**
     * Commits the string through the editor's cursor, so it lands at the cursor as if it were
     * typed.
     */
    private void insertText(String s, View v) {
        codeEditor.getText().getCursor().onCommitText(s);
    }

    /**
     * Builds one flat, full-height TextView with 8dp horizontal padding, so the buttons sit side
     * by side in the row.
     */
    private void addInsertButton(String text, String insert) {
        TextView btn = new TextView(getContext());
        btn.setText(text);
        btn.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        btn.setPadding(DensityUtils.dp2px(8.0F), 0, DensityUtils.dp2px(8.0F), 0);
        btn.setGravity(Gravity.CENTER);
        btn.setBackgroundResource(R.drawable.select_item_background);
        // The lambda captures insert, so each button commits its own string whatever label it
        // shows.
        btn.setOnClickListener(v -> insertText(insert, v));
        autoInsert.addView(btn);
    }


    @Override
    public String getCode() {
        return codeEditor.getText().toString();
    }

    @Override
    public void redo() {
        codeEditor.redo();
    }

    /**
     * The text is always stored; it reaches the editor now only if the view is bound. Otherwise
     * onViewReady applies it later.
     */
    @Override
    public void setCode(String code) {
        this.text = code;
        if (codeEditor != null)
            codeEditor.setText(code);
    }

    @Override
    public void undo() {
        codeEditor.undo();
    }

    public void setConsole(FloatConsoleView console) {
        this.console = console;
    }

    /**
     * Reads the field at call time, so a listener from an earlier run sees whatever context a
     * later runScript call stored.
     */
    public static ScriptContext getScriptRunner(CodeEditorFragment fragment) {
        return fragment.scriptRunner;
    }

    public static Menu getOptionsMenu(CodeEditorFragment fragment) {
        return fragment.optionsMenu;
    }
    /**
     * Parses the current editor text against filePath, prepares the context and starts it on
     * another thread; the listener below reports start and end.
     */
    public void runScript() {
        String code = getCode();
        ScriptManager manager = ScriptManager.getInstance();
        // onError handles the end of a run: a null throwable skips the log entry and toast but
        // still runs the cleanup.
        ScriptContext.Listener listener = new ScriptContext.Listener() {
            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LogConsole console1 = LogConsole.getConsole(getScriptRunner(CodeEditorFragment.this));
                    console1.error(e);
                    ToastUtil.showError(e.getMessage());
                }
                // The cleanup posts the context event, releases the context and removes it from
                // the manager before the menu is restored.
                EventBus.getDefault().post(new ScriptContextHolder(getScriptRunner(CodeEditorFragment.this)));
                manager.releaseContext(getScriptRunner(CodeEditorFragment.this));
                manager.safeRemove(getScriptRunner(CodeEditorFragment.this));
                // After the fragment is detached there is no activity, and the menu update is
                // skipped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(this::showStoppedState);
            }

            private void showStoppedState() {
                getOptionsMenu(CodeEditorFragment.this).findItem(R.id.action_stop).setVisible(false);
                getOptionsMenu(CodeEditorFragment.this).findItem(R.id.action_run).setVisible(true);
            }

            @Override
            public void onStart() {
                // Registers the run with the manager and posts the runtime event before any UI
                // change.
                manager.safeAdd(getScriptRunner(CodeEditorFragment.this));
                EventBus.getDefault().post(new ScriptRuntimeHolder(getScriptRunner(CodeEditorFragment.this)));
                if (getActivity() == null) return;
                getActivity().runOnUiThread(this::showRunningState);
            }

            private void showRunningState() {
                // Drops entries from the previous run and then attaches this run's LogConsole.
                console.clearEntries();
                console.setConsole(LogConsole.getConsole(getScriptRunner(CodeEditorFragment.this)));

                getOptionsMenu(CodeEditorFragment.this).findItem(R.id.action_run).setVisible(false);
                getOptionsMenu(CodeEditorFragment.this).findItem(R.id.action_stop).setVisible(true);
            }
        };
        // The steps run in a fixed order: parse, prepare the context, prepare line code, attach
        // the listener, then start. The listener is set before startAsync so it is in place when
        // the run begins.
        try {
            scriptRunner = manager.parse(filePath, code);
            manager.preContext(scriptRunner);
            manager.preLineCode(scriptRunner);
            scriptRunner.setListener(listener);
            scriptRunner.startAsync();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showError(e.getMessage());
        }
    }


    /**
     * Runs after the views are bound, so codeEditor and autoInsert can be used here. The theme
     * applied is the one onCreate chose.
     */
    @Override
    public void onViewReady() {
        super.onViewReady();
        codeEditor.setTextSize(17f);
        codeEditor.setColorScheme(EditorTheme.getCurrent());
        codeEditor.setEditorLanguage(new ScriptEditorLanguage());
        // Applies code stored by a setCode call made before the view existed.
        codeEditor.setText(text);
        codeEditor.setEventListener(this);
        // The search helper binds its own views inside auto_search and drives the editor's
        // searcher.
        search = new CodeEditorSearch(codeEditor, findView(R.id.auto_search));

        addAutoInsertButtons();
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        return inflater.inflate(R.layout.fragment_code_editor, null);
    }

    /**
     * The first start swaps in the selection menu; later starts while already selecting change
     * nothing. The flag is set even if no menu exists yet.
     */
    @Override
    public void onSelectionStarted(CodeEditor editor) {

        if (!selectionMode && optionsMenu != null && menuInflater != null) {
            optionsMenu.clear();
            menuInflater.inflate(R.menu.activity_code_editor_selection, optionsMenu);
        }
        selectionMode = true;
    }

    @Override
    public void onSelectionEnded(CodeEditor editor) {
        if (selectionMode && optionsMenu != null && menuInflater != null) {
            optionsMenu.clear();
            menuInflater.inflate(R.menu.activity_code_editor, optionsMenu);
        }
        selectionMode = false;
    }

    /**
     * Most other editor callbacks take no action, and the boolean ones return false.
     */
    @Override
    public boolean onEditorError(CodeEditor editor, Throwable throwable) {
        return false;
    }

    @Override
    public void onEditorAttached(CodeEditor editor) {

    }

    @Override
    public void onEditorDetached(CodeEditor editor) {

    }

    @Override
    public boolean onEditorFocusChanged(CodeEditor editor, boolean b) {
        return false;
    }

    @Override
    public void onTextPreviewed(CodeEditor editor, CharSequence charSequence) {

    }

    @Override
    public void onTextBeforeChange(CodeEditor editor, CharSequence charSequence, int i, int i1, int i2, int i3, CharSequence charSequence1) {

    }

    @Override
    public void onTextAfterChange(CodeEditor editor, CharSequence charSequence, int i, int i1, int i2, int i3, CharSequence charSequence1) {

    }

    /**
     * The theme is rebuilt only when the saved theme name differs from the current theme's name.
     * Two fixed names pick the built-in dark and light themes. Any other name is read as JSON from
     * editorThemeDir, so a setting named Ocean loads Ocean.json.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.getEditorTheme().equals(EditorTheme.getCurrent().getName())) {
            EditorTheme.setCurrent(
                    AppSettings.getEditorTheme().equals("炫酷黑") ? new DarkEditorTheme() :
                            AppSettings.getEditorTheme().equals("极简白") ? new LightEditorTheme() :
                                    EditorTheme
                                            .fromJson(AppSettings.getEditorTheme(),
                                                    FileIo.readText(new File(ScriptManager.editorThemeDir, AppSettings.getEditorTheme() + ".json"))));
        }
    }

    /**
     * Stores the menu and inflater that the selection callbacks and the run listener use.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.activity_code_editor, menu);
        optionsMenu = menu;
        menuInflater = inflater;
    }

    /**
     * The run, stop and console items break out to the superclass; every other handled item
     * returns true directly.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_run:
                runScript();
                break;
            case R.id.action_stop:
                // Aborts only a run that exists and has not stopped yet, so a stop tap with no
                // active script does nothing.
                if (scriptRunner != null && !scriptRunner.isStopped())
                    scriptRunner.abort();
                break;
            case R.id.action_cut:
                // After each clipboard item, the cursor goes to the left end of the selection and
                // the menu returns to its normal mode.
                codeEditor.cutText();
                codeEditor.setCursorPosition(codeEditor.getCursor().getLeftLine(), codeEditor.getCursor().getLeftColumn());
                onSelectionEnded(codeEditor);
                return true;
            case R.id.action_copy:
                codeEditor.copyText();
                codeEditor.setCursorPosition(codeEditor.getCursor().getLeftLine(), codeEditor.getCursor().getLeftColumn());
                onSelectionEnded(codeEditor);
                return true;
            case R.id.action_paste:
                codeEditor.pasteText();
                codeEditor.setCursorPosition(codeEditor.getCursor().getLeftLine(), codeEditor.getCursor().getLeftColumn());
                onSelectionEnded(codeEditor);
                return true;
            case R.id.action_clear:
                codeEditor.setText("");
                return true;
            case R.id.action_select_all:
                codeEditor.selectAll();
                return true;
            case R.id.action_select_line:
                int row = codeEditor.getCursor().getLeftLine();
                int start = codeEditor.getText().getColumnCount(row);
                codeEditor.setSelectionRegion(row, 0, row, start);
                onSelectionStarted(codeEditor);
                return true;
            case R.id.action_cancel:
                // Collapses the selection to its left end and leaves selection mode, like the
                // clipboard items above.
                codeEditor.setCursorPosition(codeEditor.getCursor().getLeftLine(), codeEditor.getCursor().getLeftColumn());
                onSelectionEnded(codeEditor);
                return true;
            case R.id.action_query:
                search.show();
                return true;
            case R.id.action_console:
                // Relies on setConsole having been called before this item is used.
                if (console.isShowing())
                    console.hide();
                else
                    console.show();
                break;
            case R.id.action_format:
                codeEditor.formatCode();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
