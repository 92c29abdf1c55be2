/*
 * Connects CodeEditorSearch to its views. It fills four fields, adds a text watcher to the query
 * field, and sets click listeners on five buttons that call close, last, next, replace and
 * replaceAll. The query view, the watcher and each button are kept in fields so unbind can detach
 * exactly these listeners and drop every reference.
 */
package com.evlanor.yichujifa.pro.ui.editor.code;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evlanor.yichujifa.pro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CodeEditorSearch_ViewBinding implements Unbinder {
    private CodeEditorSearch target;

    /**
     * Kept only so unbind can remove this watcher and these click listeners.
     */
    private View searchTextView;
    private TextWatcher searchTextWatcher;
    private View closeButton;
    private View replaceAllButton;
    private View lastButton;
    private View nextButton;
    private View replaceButton;

    @UiThread
    public CodeEditorSearch_ViewBinding(CodeEditorSearch target, View source) {
        this.target = target;

        View view;
        // The replace row and the query field use plain lookups. The replace text and the regex
        // checkbox use optional lookups and are left null if absent.
        target.replaceView = source.findViewById(R.id.search_replace_view);
        view = source.findViewById(R.id.search_src_text);
        // Casts with a type check and reports the field name if the view is not an EditText.
        target.editText = Utils.castView(view, R.id.search_src_text, "field 'editText'", EditText.class);
        searchTextView = view;
        // Only onTextChanged forwards to the target, so every edit of the query reruns the search.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        target.replace = Utils.findOptionalViewAsType(source, R.id.search_replace_text, "field 'replace'", EditText.class);
        target.isRegex = Utils.findOptionalViewAsType(source, R.id.search_regx, "field 'isRegex'", CheckBox.class);
        view = source.findViewById(R.id.search_close);
        closeButton = view;
        // Debouncing listeners collapse rapid repeated taps into one call on the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        view = source.findViewById(R.id.search_last);
        lastButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.last();
            }
        });
        view = source.findViewById(R.id.search_next);
        nextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
        view = source.findViewById(R.id.search_replace);
        replaceButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.replace();
            }
        });
        view = source.findViewById(R.id.search_replaceAll);
        replaceAllButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.replaceAll();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CodeEditorSearch target = this.target;
        // A second unbind throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The target's fields are cleared first, then the text watcher is removed, then each
        // button loses its listener, so none of these views can call into the target afterward.
        target.replaceView = null;
        target.editText = null;
        target.replace = null;
        target.isRegex = null;

        ((TextView) searchTextView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        searchTextView = null;

        // Each button's listener is cleared before its reference is dropped.
        closeButton.setOnClickListener(null);
        closeButton = null;
        lastButton.setOnClickListener(null);
        lastButton = null;
        nextButton.setOnClickListener(null);
        nextButton = null;
        replaceButton.setOnClickListener(null);
        replaceButton = null;
        replaceAllButton.setOnClickListener(null);
        replaceAllButton = null;
    }
}
