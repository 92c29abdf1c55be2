/*
 * Shows only the visual editor fragment and loads its script from intent text or a file, the same
 * way EditorActivity does. To save, it first asks the fragment to check all instructions, then
 * checks the generated script with ScriptManager.parse. It then writes the script to the intent's
 * path or to a workspace file named after the toolbar title. Pressing back asks for confirmation
 * through requestPermissionWithRationale.
 */
package com.evlanor.yichujifa.pro.ui.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.calvevan.codeutils.util.SnackbarUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;

import app.ui.animation.FileIo;

import java.io.File;

import app.console.FloatConsoleView;

import kotlin.Unit;

public class SimpleEditorActivity extends BaseActivity {
    private FloatConsoleView consoleView;
    public String scriptText = "";
    public String filePath = "";
    public AutoEditorFragment editorFragment = new AutoEditorFragment();

    @BindView(R.id.container)
    public FrameLayout container;

    public static final String ACTION_EDIT_TEXT = "action_edit_text";
    public static final String ACTION_EDIT_FILE = "action_edit_file";
    public static final String EXTRA_EDIT_TITLE = "extra_edit_title";
    public static final String EXTRA_EDIT_FILE_PATH = "extra_edit_file_path";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_editor;
    }

    private void loadIntentContent() {
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_EDIT_TEXT)) { // 编辑文本
                scriptText = intent.getStringExtra("code").trim();
            } else if (intent.getAction().equals(ACTION_EDIT_FILE)) { // 编辑文件
                filePath = intent.getStringExtra(EXTRA_EDIT_FILE_PATH);
                scriptText = FileIo.readFile(filePath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark), false);
        setSoftInputHidden();
        // With no intent, a new-file title with a timestamp is used; saveFile later reads this
        // toolbar title to name the workspace file.
        setToolbarTitle(getIntent() == null ? ("新建文件" + System.currentTimeMillis()) : getIntent().getStringExtra(EXTRA_EDIT_TITLE), R.id.toolbar);
        loadIntentContent();
        // Runs before the fragment is set up, on the text just loaded.
        ScriptManager.getInstance().tipIfEncryptScript(this, scriptText);
        initFragment();
    }

    /**
     * Adds the visual editor, then gives it a console titled like the toolbar, its display
     * options, the file path and the loaded script.
     */
    private void initFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, editorFragment)
                .show(editorFragment)
                .commit();
        consoleView = new FloatConsoleView(this);
        consoleView.setTitle(getIntent() == null ? ("新建文件" + System.currentTimeMillis()) : getIntent().getStringExtra(EXTRA_EDIT_TITLE));
        editorFragment.setConsole(consoleView);
        editorFragment.setShowBottomWindow(true);
        editorFragment.setEnableLegacyMode(false);
        editorFragment.setFilePath(filePath);
        editorFragment.setCode(scriptText);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment alone fills the menu; save is handled here only when the fragment does not
        // consume the item.
        editorFragment.onCreateOptionsMenu(menu, getMenuInflater());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (editorFragment.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_save:
                saveFile();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveFile() {
        File file;
        // Any action other than ACTION_EDIT_TEXT writes back to the path extra; otherwise the
        // current toolbar title names a file in the workspace.
        if (getIntent() != null && getIntent().getAction() != null && !getIntent().getAction().equals(ACTION_EDIT_TEXT)) {
            file = new File(getIntent().getStringExtra(EXTRA_EDIT_FILE_PATH));
        } else {
            Toolbar toolbar = findViewById(R.id.toolbar);
            String title = toolbar.getTitle().toString();
            file = new File(ScriptManager.workSpaceDir, title + ".swallow");
        }
        // A failed instruction check stops the save before anything is parsed or written.
        if (!editorFragment.checkAllInstructions()) {
            return;
        }
        String code = getCurrentCode();
        System.out.println("save Code");
        System.out.println(code);
        try {
            // Unlike EditorActivity, parse runs even on empty code; any exception skips the write
            // and its message is shown.
            ScriptManager.getInstance().parse(filePath, code);
            FileIo.writeFile(file, code);
            SnackbarUtils.with(getContentView()).setMessage("保存成功").showSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            SnackbarUtils.with(getContentView()).setDuration(0).setMessage(e.getMessage()).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        consoleView.hide();
    }

    @Override
    public void onBackPressed() {
        // The rationale dialog works as an exit confirmation, and its granted result decides
        // whether back goes ahead.
        requestPermissionWithRationale("您还未保存，确定要退出吗？")
                .then(granted -> onExitConfirmed(granted));
    }


    private String getCurrentCode() {
        return editorFragment.generateScript();
    }

    /**
     * Runs the default back handling only when the user confirmed; the Unit return type matches
     * the Kotlin callback passed to then.
     */
    private Unit onExitConfirmed(Boolean granted) {
        if (granted) {
            super.onBackPressed();
        }
        return null;
    }

}
