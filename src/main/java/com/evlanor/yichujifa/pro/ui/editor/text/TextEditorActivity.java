/*
 * Lets the user edit one file in a CodeEditor and save it, swapping the toolbar menu between a
 * normal set and a selection set. onCreate reads the path from the launching intent and loads the
 * text, then attaches the search bar and registers this activity as the editor's event listener.
 * Selection callbacks, raised by the editor or called directly by the menu handlers, clear and
 * re-inflate the stored menu, and inSelectionMode stops a repeated start or end from inflating
 * again.
 */
package com.evlanor.yichujifa.pro.ui.editor.text;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.calvevan.codeutils.util.SnackbarUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.code.CodeEditorSearch;

import app.ui.animation.FileIo;
import app.ui.animation.FileOps;

import listener.CodeEditorEventListener;

import io.github.rosemoe.editor.widget.CodeEditor;

import java.io.File;

public class TextEditorActivity extends BaseActivity implements CodeEditorEventListener {
  /**
   * Intent extra key; its string value is the path that loadFile opens and saveFile overwrites.
   */
  public final static String EXTRA_EDIT_FILE_PATH = "extra_edit_file_path";
  private String filePath;
  private String fileName;
  private CodeEditorSearch codeSearch;
  /**
   * True while the selection menu is inflated, so the two selection callbacks act only on a real
   * change of mode.
   */
  private boolean inSelectionMode = false;
  /**
   * Null until onCreateOptionsMenu runs, which is why the selection callbacks check it before
   * swapping items.
   */
  private Menu optionsMenu;

  @BindView(R.id.editor)
  public CodeEditor codeEditor;

  /**
   * Replaces the file content at the loaded path with the editor's full text, then confirms in a
   * snackbar.
   */
  private void saveFile() {
    FileIo.writeText(new File(filePath), codeEditor.getText().toString());
    SnackbarUtils.with(getContentView()).setMessage("保存成功").show();
  }

  /**
   * Shows the file name as the action bar title and fills the editor with the file text; with no
   * intent it shows an error toast and finishes.
   */
  private void loadFile() {
    Intent intent = getIntent();
    if (intent != null) {
      filePath = intent.getStringExtra(EXTRA_EDIT_FILE_PATH);
      fileName = FileOps.getFileName(filePath);
      getSupportActionBar().setTitle(fileName);
      codeEditor.setText(FileIo.readText(filePath));
    } else {
      Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
      finish();
  }
  }

  /**
   * Needs the layout and bound editor to exist, since it looks up the search view and binds the
   * search helper to the editor.
   */
  private void initEditor() {
    codeSearch = new CodeEditorSearch(codeEditor, findViewById(R.id.auto_search));
    codeEditor.setEventListener(this);
    codeEditor.setBackgroundColor(Color.WHITE);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_text_editor;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark), false);
    setSoftInputHidden();
    // loadFile runs after this, so the file name it sets as title replaces this initial one.
    setToolbarTitle("测试", R.id.toolbar);

    loadFile();
    initEditor();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.optionsMenu = menu;
    getMenuInflater().inflate(R.menu.activity_text_editor, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_save:
        saveFile();
        break;
      case R.id.action_select_all: {
        codeEditor.selectAll();
        return true;
      }
      case R.id.action_select_line: {
        int line = codeEditor.getCursor().getLeftLine();
        int column = codeEditor.getText().getColumnCount(line);
        codeEditor.setSelectionRegion(line, 0, line, column);
        onSelectionStart(codeEditor);
        return true;
      }
      case R.id.action_undo: {
        codeEditor.undo();
        break;
      }
      case R.id.action_redo: {
        codeEditor.redo();
        break;
      }
      case R.id.action_copy: {
        codeEditor.copyText();
        // Collapses the selection to its left end and restores the normal menu; cut, paste and
        // cancel do the same after their own action.
        codeEditor.setCursorPosition(codeEditor.getCursor().getLeftLine(), codeEditor.getCursor().getLeftColumn());
        onSelectionEnd(codeEditor);
        return true;
      }
      case R.id.action_cut: {
        codeEditor.cutText();
        codeEditor.setCursorPosition(codeEditor.getCursor().getLeftLine(), codeEditor.getCursor().getLeftColumn());
        onSelectionEnd(codeEditor);
        return true;
      }
      case R.id.action_paste: {
        codeEditor.pasteText();
        codeEditor.setCursorPosition(codeEditor.getCursor().getLeftLine(), codeEditor.getCursor().getLeftColumn());
        onSelectionEnd(codeEditor);
        return true;
      }
      case R.id.action_cancel: {
        codeEditor.setCursorPosition(codeEditor.getCursor().getLeftLine(), codeEditor.getCursor().getLeftColumn());
        onSelectionEnd(codeEditor);
        return true;
      }
      case R.id.action_query: {
        codeSearch.show();
        return true;
      }
      case R.id.action_clear: {
        // Clears only the editor buffer; the file on disk changes only on save.
        codeEditor.setText("");
        return true;
      }
      case R.id.action_format: {
        codeEditor.formatCode();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onEditorAttached(CodeEditor editor) {

  }

  @Override
  public void onEditorDetached(CodeEditor editor) {

  }

  @Override
  public void onSelectionStart(CodeEditor editor) {
    // A null menu skips the swap, but the mode flag is still set.
    if (!inSelectionMode) {
      if (optionsMenu != null) {
        optionsMenu.clear();
        getMenuInflater().inflate(R.menu.activity_code_editor_selection, optionsMenu);
      }
    }
    inSelectionMode = true;
  }

  @Override
  public void onSelectionEnd(CodeEditor editor) {
    if (inSelectionMode) {
      if (optionsMenu != null) {
        optionsMenu.clear();
        getMenuInflater().inflate(R.menu.activity_text_editor, optionsMenu);
      }
    }
    inSelectionMode = false;
  }

  @Override
  public boolean onFocusChanged(CodeEditor editor, boolean hasFocus) {
    return false;
  }

  @Override
  public void onTextChanged(CodeEditor editor, CharSequence origin) {

  }

  @Override
  public void beforeTextChanged(CodeEditor editor, CharSequence origin, int p1, int p2, int p3, int p4, CharSequence p5) {

  }

  @Override
  public void afterTextChanged(CodeEditor editor, CharSequence newText, int p1, int p2, int p3, int p4, CharSequence p5) {

  }

  @Override
  public boolean onError(CodeEditor editor, Throwable e) {
    return false;
  }

}
