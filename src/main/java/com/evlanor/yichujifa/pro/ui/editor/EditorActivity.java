/*
 * Hosts a visual editor and a code editor as two tab fragments that share one floating console and
 * start from the same script, taken from intent text or a file. Both fragments are added once and
 * switched by hide and show, and currentFragment records which one is visible. Menus, undo, redo
 * and save all go through that fragment. When the auto-translate setting is on, switching tabs
 * copies the script from the editor being left into the one being shown. Saving checks the script
 * with ScriptManager.parse before writing it, and the back key asks whether to save first.
 */
package com.evlanor.yichujifa.pro.ui.editor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import settings.AppSettings;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.calvevan.codeutils.util.SnackbarUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;
import com.evlanor.yichujifa.pro.ui.editor.code.CodeEditorFragment;

import app.ui.animation.FileIo;

import theme.ThemeColors;

import java.io.File;

import app.console.FloatConsoleView;

import app.model.item.ScriptContext;

/**
 * 脚本编辑界面，包含可视化编辑器[{@link AutoEditorFragment}]与代码编辑器[{@link CodeEditorFragment}]两个标签页，默认展示可视化编辑器
 */
public class EditorActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Used as the toolbar and console title, and to name the workspace file when the intent gives
     * no target path.
     */
    private String title = null;
    /**
     * Starting script text; it stays empty unless the intent supplies text or a file.
     */
    private String scriptContent = "";
    private String filePath = "";
    private FloatConsoleView consoleView;
    private ScriptContext scriptContext;
    /**
     * The fragment being shown; tab switching and menu handling rely on it being one of the two
     * editors.
     */
    private EditorFragment currentFragment = null;

    public AutoEditorFragment autoFragment = new AutoEditorFragment();
    public CodeEditorFragment codeFragment = new CodeEditorFragment();
    public Fragment[] fragments = {autoFragment, codeFragment};
    /**
     * Kept so that onTabSelected can rebuild the menu for the editor now shown.
     */
    private Menu optionsMenu = null;

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    public static final String ACTION_EDIT_TEXT = "action_edit_text";
    public static final String ACTION_EDIT_FILE = "action_edit_file";
    public static final String EXTRA_EDIT_TITLE = "extra_edit_title";
    public static final String EXTRA_EDIT_FILE_PATH = "extra_edit_file_path";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_editor;
    }

    private void loadIntentContent() {
        Intent intent = getIntent();
        // An intent without an action leaves both script and path empty. Text from the "code"
        // extra is trimmed, and a file is read in full.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(ACTION_EDIT_TEXT)) { // 编辑文本
                scriptContent = intent.getStringExtra("code").trim();
            } else if (intent.getAction().equals(ACTION_EDIT_FILE)) { // 编辑文件
                filePath = intent.getStringExtra(EXTRA_EDIT_FILE_PATH);
                scriptContent = FileIo.readFile(filePath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ThemeColors.statusBarColor(ThemeColors.currentTheme()), false);
        setSoftInputHidden();
        // With no intent, a new-file name with a timestamp is used; otherwise the title extra is
        // taken as it is.
        title = getIntent() == null ? ("新建文件" + System.currentTimeMillis()) : getIntent().getStringExtra(EXTRA_EDIT_TITLE);
        setToolbarTitle(title, R.id.toolbar);
        // Must run before initViews, which hands scriptContent and filePath to both editors.
        loadIntentContent();
        initViews();
        ScriptManager.getInstance().tipIfEncryptScript(this, scriptContent);
    }

    private void initViews() {
        consoleView = new FloatConsoleView(this);
        consoleView.setTitle(title);
        // Both editors stay attached and are only hidden or shown, so each keeps its own state
        // across tab switches.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, autoFragment)
                .add(R.id.container, codeFragment)
                .hide(codeFragment)
                .show(autoFragment)
                .commit();

        // 第一个编辑器类型为可视化的界面，所以用它来当currentFragment的初始值
        currentFragment = autoFragment;
        currentFragment.setFilePath(filePath);
        codeFragment.setFilePath(filePath);
        autoFragment.setConsole(consoleView);
        codeFragment.setConsole(consoleView);
        autoFragment.setCode(scriptContent);
        codeFragment.setCode(scriptContent);

        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu and lets the shown editor fill it, so the items match the active tab;
        // the fallback menu is used only while no editor is set.
        optionsMenu = menu;
        menu.clear();
        if (currentFragment == null) {
            getMenuInflater().inflate(R.menu.activity_auto_editor, menu);
        } else {
            currentFragment.onCreateOptionsMenu(menu, getMenuInflater());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The shown editor handles its own items first; only items it leaves unhandled reach the
        // shared actions below.
        if (currentFragment.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_undo:
                currentFragment.undo();
                break;
            case R.id.action_redo:
                currentFragment.redo();
                break;
            case R.id.action_save:
                saveFile();
                break;
            case R.id.action_collpose:
                // Collapse and expand always act on the visual editor, whichever tab is shown.
                autoFragment.collapseAll();
                break;
            case R.id.action_expend:
                autoFragment.expandAll();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any intent whose action is set and is not ACTION_EDIT_TEXT writes back to the path extra.
     * Other edits are saved in the workspace as title + ".swallow". Empty code skips parsing but is still
     * written. A parse exception aborts the write and shows its message.
     */
    private void saveFile() {
        File file;
        if (getIntent() != null && getIntent().getAction() != null
                && !getIntent().getAction().equals(ACTION_EDIT_TEXT)) {
            file = new File(getIntent().getStringExtra(EXTRA_EDIT_FILE_PATH));
        } else {
            file = new File(ScriptManager.workSpaceDir, title + ".swallow");
        }

        // Takes the script from the shown editor only, so the hidden editor's content is not part
        // of the save.
        String code = getCurrentCode();
        try {
            // parse is used only as a check: its result is not used, and an exception skips the
            // write.
            if (!code.isEmpty())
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
        // Hides the floating console made in initViews so it does not stay on screen after the
        // activity.
        consoleView.hide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Registered activity callbacks see the key first; the first one that returns true
        // consumes it.
        for (ActivityCallbacks callback : activityCallbacks) {
            if (callback.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        // Back is consumed and replaced by a dialog offering cancel, save then exit, or exit
        // without saving. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要退出吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("保存再退出", (d, w) -> onSaveAndExit(d, w))
                    .setNeutralButton("直接退出", (d, w) -> onExitWithoutSave(d, w))
                    .show();
            return true;
        }
        return false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            // Casting to the restricted MenuBuilder class lets icons show in the overflow menu,
            // hence the RestrictedApi suppression.
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        return super.onMenuOpened(featureId, menu);
    }

    private void onExitWithoutSave(DialogInterface dialog, int which) {
        finish();
    }

    private void onSaveAndExit(DialogInterface dialog, int which) {
        // saveFile catches its own errors, so finish runs whether or not the save succeeded.
        saveFile();
        finish();
    }

    private String getCurrentCode() {
        // The visual editor builds its script from its contents, while the code editor returns its
        // text.
        return currentFragment == autoFragment ? autoFragment.generateScript() : codeFragment.getCode();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs are told apart by their label: "代码" selects the code editor, and any other label
        // selects the visual editor.
        String tabTitle = tab.getText().toString();
        if (tabTitle.equals("代码")) {
            // The currentFragment checks make choosing the editor already shown do nothing.
            if (currentFragment == autoFragment) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(autoFragment)
                        .show(codeFragment)
                        .commit();

                currentFragment = codeFragment;
                // Code is carried over only when auto-translate is on and the visual editor did
                // not fail to parse; the other direction below has no parse check.
                if (AppSettings.isAutoTranslate() && !autoFragment.isParseFailed()) {
                    scriptContent = autoFragment.getCode();
                    codeFragment.setCode(scriptContent);
                }
            }
        } else {
            if (currentFragment == codeFragment) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(codeFragment)
                        .show(autoFragment)
                        .commit();

                currentFragment = autoFragment;
                if (AppSettings.isAutoTranslate()) {
                    scriptContent = codeFragment.getCode();
                    autoFragment.setCode(scriptContent);
                }
            }
        }
        // Rebuilds the menu for the editor now shown.
        onCreateOptionsMenu(optionsMenu);
    }
}
