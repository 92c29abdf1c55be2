/*
 * Shows a code editor filled either with text passed in the launching intent or with a file's
 * contents, and runs the edited script from a Run menu item. onCreate sets up the window and then
 * calls loadIntentContent. The Run item calls runScript, which parses the current editor text with
 * filePath through ScriptManager and starts asynchronous execution. filePath is the only state
 * shared between loading and running. Both parsing and running report failures in an alert dialog
 * instead of propagating them.
 */
package com.evlanor.yichujifa.pro.ui.editor.code;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

import app.model.item.ScriptContext;
import app.ui.animation.FileIo;

import io.github.rosemoe.editor.widget.CodeEditor;

/**
 * 文本编辑活动类
 * 提供代码编辑功能，支持编辑文本文件和脚本编译运行
 */
public class CodeEditorActivity extends BaseActivity {
    /**
     * Filled from R.id.editor by CodeEditorActivity_ViewBinding; loadIntentContent and parseScript
     * both need it non-null.
     */
    @BindView(R.id.editor)
    public CodeEditor codeEditor;

    /**
     * 布局资源ID
     * 返回编辑器活动的布局
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_code_editor;
    }

    // 编辑文本的Intent Action
    public static final String ACTION_EDIT_TEXT = "action_edit_text";
    public static final String EXTRA_EDIT_TITLE = "extra_edit_title"; // Intent Extra - 编辑器标题

    // 编辑文件的Intent Action
    public static final String ACTION_EDIT_FILE = "action_edit_file";
    public static final String EXTRA_EDIT_FILE_PATH = "extra_edit_file_path"; // Intent Extra - 要编辑的文件路径

    /**
     * Set only for ACTION_EDIT_FILE; in text mode it stays null, and null is what parse receives.
     */
    private String filePath;

    /**
     * 编译脚本上下文
     * 解析脚本文本并创建可执行的上下文
     * 
     * @return 编译后的脚本上下文，失败返回null
     */
    private ScriptContext parseScript() {
        try {
            // The text is read from the editor at call time, so unsaved edits are what get parsed.
            ScriptContext scriptContext = ScriptManager.getInstance().parse(
                    filePath,
                    codeEditor.getText().toString()
            );
            return scriptContext;
        } catch (Exception e) {
            // Any exception is shown in a dialog and turned into a null return.
            e.printStackTrace();

            // 弹窗显示编译错误信息
            new AlertDialog.Builder(this)
                    .setTitle("编译出错")
                    .setMessage(e.toString())
                    .setPositiveButton("确定", null)
                    .show();
        }

        return null;
    }

    /**
     * 运行脚本
     * 编译并执行当前编辑的脚本内容
     */
    public void runScript() {
        try {
            ScriptContext scriptContext = parseScript();

            // The catch below reports this case too, after the parse dialog has already appeared.
            if (scriptContext == null) {
                throw new RuntimeException("编译失败");
            }

            // The script runs as the code tab's does, with the built-ins and its console.
            ScriptManager.getInstance().executionAsync(scriptContext);
        } catch (Exception e) {
            e.printStackTrace();

            new AlertDialog.Builder(this)
                    .setTitle("运行出错")
                    .setMessage(e.toString())
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    /**
     * 加载Intent传递的内容
     * 根据Intent Action加载文本内容或文件内容
     */
    private void loadIntentContent() {
        Intent intent = getIntent();

        // With no action, the editor stays empty and filePath stays null.
        if (intent == null || intent.getAction() == null) return;

        // Text mode reads the "code" extra and trims surrounding whitespace.
        if (intent.getAction().equals(ACTION_EDIT_TEXT)) {
            // 加载文本内容
            codeEditor.setText(intent.getStringExtra("code").trim());
        } else if (intent.getAction().equals(ACTION_EDIT_FILE)) {
            // 加载文件内容
            filePath = intent.getStringExtra(EXTRA_EDIT_FILE_PATH);
            codeEditor.setText(FileIo.readText(filePath));
        }
    }

    /**
     * 活动创建回调
     * 初始化编辑器界面，加载Intent传递的内容
     * 
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark), false);
        setSoftInputHidden();
        // The title is fixed; EXTRA_EDIT_TITLE is not consulted here.
        setToolbarTitle("测试", R.id.toolbar);

        // Loading comes last, after super.onCreate, which must have bound codeEditor by then
        // because loadIntentContent writes into it.
        loadIntentContent();
    }

    /**
     * 创建选项菜单
     * 创建编辑器的选项菜单（运行按钮）
     * 
     * @param menu 菜单对象
     * @return 父类的处理结果
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the automation editor's menu, where Run is hidden. Only action_run is handled below.
        getMenuInflater().inflate(R.menu.activity_auto_editor, menu);
        menu.findItem(R.id.action_run).setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 选项菜单项选择回调
     * 处理运行脚本菜单项的点击事件
     * 
     * @param item 被点击的菜单项
     * @return 父类的处理结果
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_run: {
                runScript();
                break;
            }
        }

        // Every item, Run included, is still passed on to the base class.
        return super.onOptionsItemSelected(item);
    }
}
