/*
 * Builds a framed, centred text label inflated from a layout. Its inner text view changes text
 * colour, background drawable and cursor visibility as it gains or loses focus. The constructor
 * binds editText first, then applies the unfocused look, and only then registers the frame as the
 * focus listener, so every label starts in its unselected style. Each with* method returns the
 * same instance, so setup calls can be chained after construction.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlanor.yichujifa.pro.R;

public class Function extends FrameLayout implements View.OnFocusChangeListener {

    @BindView(R.id.variable_name)
    public TextView editText;

    public Function(Context context) {
        super(context);
        // The layout is inflated with a null root and added by hand, so the child gets default
        // FrameLayout params and not ones taken from a parent.
        View view = inflate(context, R.layout.widget_function_label, null);
        addView(view);
        // This must run before any use of editText below; without it the field stays null and the
        // following calls throw.
        ButterKnife.bind(this, view);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        editText.clearFocus();
        // Called directly because the listener is not registered yet; this applies the initial
        // unselected colour, background and hidden cursor.
        onFocusChange(this, false);
        editText.setOnFocusChangeListener(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(16f);
    }

    public Function withOnClickListener(OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
        return this;
    }

    public Function withTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
        return this;
    }

    public Function withText(CharSequence text) {
        editText.setText(text);
        return this;
    }

    public Function withHint(CharSequence hint) {
        editText.setHint(hint);
        return this;
    }

    public Function withTag(String tag) {
        setTag(tag);
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editText.setTextColor(Color.BLACK);
            setBackground(getContext().getResources().getDrawable(R.drawable.activity_auto_editor_instrcution_var_select));
            editText.setCursorVisible(true);
        } else {
            editText.setTextColor(Color.parseColor("#03534D"));
            setBackground(getContext().getResources().getDrawable(R.drawable.activity_auto_editor_instrcution_var_un_select));
            editText.setCursorVisible(false);
        }
    }

    /**
     * Has the same effect as withTag; the key is stored as this frame's own view tag.
     */
    public Function withKey(String tag) {
        return withTag(tag);
    }
}
