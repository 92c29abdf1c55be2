/*
 * Editable variable-name chip that inflates widget_variable_label into this FrameLayout and binds
 * its EditText with ButterKnife. Text color, background drawable and cursor are restyled whenever
 * that EditText gains or loses focus. Chainable setters, some of them aliases, forward text, hint
 * and watchers to the EditText.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlanor.yichujifa.pro.R;

/**
 * 变量名
 */


public class VariableLabel extends FrameLayout implements View.OnFocusChangeListener {

    /**
     * Filled by ButterKnife.bind in the constructor from R.id.variable_name; null before that
     * call.
     */
    @BindView(R.id.variable_name)
    public EditText editText;

    public VariableLabel(Context context) {
        super(context);

        View root = View.inflate(context, R.layout.widget_variable_label, null);
        addView(root);
        // Binding must come before every editText call below, which would otherwise hit null.
        ButterKnife.bind(this, root);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.clearFocus();
        // Applies the unfocused style directly, since the listener registered next fires only on
        // later focus changes.
        onFocusChange(this, false);
        editText.setOnFocusChangeListener(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(13);
    }

    public VariableLabel addWatcher(TextWatcher mListener) {
        editText.addTextChangedListener(mListener);
        return this;
    }

    public VariableLabel setLabelText(CharSequence s) {
        editText.setText(s);
        return this;
    }


    public VariableLabel setHintText(CharSequence s) {
        editText.setHint(s);
        return this;
    }

    public VariableLabel withTag(String tag) {
        setTag(tag);
        return this;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            editText.setTextColor(Color.BLACK);
            setBackground(getContext().getResources().getDrawable(R.drawable.activity_auto_editor_instrcution_var_select));
            editText.setCursorVisible(true);
        } else {
            editText.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            setBackground(getContext().getResources().getDrawable(R.drawable.activity_auto_editor_instrcution_var_un_select));
            editText.setCursorVisible(false);
        }
    }

    public VariableLabel withText(CharSequence text) {
        return setLabelText(text);
    }

    public VariableLabel withHint(CharSequence hint) {
        return setHintText(hint);
    }

    public VariableLabel addTextWatcher(TextWatcher watcher) {
        return addWatcher(watcher);
    }
}
