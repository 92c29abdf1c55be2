/*
 * Drives a find and replace bar over a CodeEditor through the editor's own CodeSearcher.
 * ButterKnife binds the views inside searchView in the constructor, so that view must contain the
 * search ids. Editing the query restarts the search, and the arrow buttons move between matches.
 * The first tap on either replace button only reveals the replace row; later taps replace.
 */
package com.evlanor.yichujifa.pro.ui.editor.code;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.evlanor.yichujifa.pro.R;

import app.ui.animation.ToastUtil;

import io.github.rosemoe.editor.widget.CodeEditor;

import search.CodeSearcher;

public class CodeEditorSearch {

    @BindView(R.id.search_replace_view)
    public View replaceView;
    @BindView(R.id.search_src_text)
    public EditText editText;
    @BindView(R.id.search_replace_text)
    public EditText replace;
    @BindView(R.id.search_regx)
    public CheckBox isRegex;
    private View searchView;
    private CodeEditor codeEditor;
    private CodeSearcher searcher;

    private int index = 0;

    public CodeEditorSearch(CodeEditor codeEditor, View searchView) {
        this.searchView = searchView;
        this.codeEditor = codeEditor;
        // The searcher belongs to the editor, so matches and replacements act on the editor's
        // text.
        searcher = codeEditor.getSearcher();
        ButterKnife.bind(this, searchView);
    }

    public void show() {
        searchView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.search_close)
    public void close() {
        // Hides both rows and ends the search.
        searchView.setVisibility(View.GONE);
        replaceView.setVisibility(View.GONE);
        searcher.stopSearch();
    }

    @OnClick(R.id.search_last)
    public void last() {
        searcher.gotoLast();
    }

    @OnClick(R.id.search_next)
    public void next() {
        searcher.gotoNext();
    }

    /**
     * A blank or whitespace-only query stops the search. The regex checkbox is read only here, so
     * toggling it has no effect until the query text changes.
     */
    @OnTextChanged(R.id.search_src_text)
    public void onChanged() {
        String target = editText.getText().toString();
        if (target.trim().isEmpty()) {
            searcher.stopSearch();
        } else {
            searcher.setRegex(isRegex.isChecked());
            searcher.search(target);
        }
    }

    /**
     * The first tap reveals the replace row; once it is visible, each tap replaces using the
     * replace field's text.
     */
    @OnClick(R.id.search_replace)
    public void replace() {
        if (replaceView.getVisibility() == View.GONE) {
            replaceView.setVisibility(View.VISIBLE);
        } else {
            searcher.replace(replace.getText().toString());
        }
    }

    /**
     * Calls replace until it returns false and counts each true. Three successful calls followed
     * by a false show a count of 3.
     */
    @OnClick(R.id.search_replaceAll)
    public void replaceAll() {
        if (replaceView.getVisibility() == View.GONE) {
            replaceView.setVisibility(View.VISIBLE);
        } else {
            int num = 0;
            while (searcher.replace(replace.getText().toString()))
                num++;
            ToastUtil.showMessage("共替换了" + num + "次");
        }
    }
}
