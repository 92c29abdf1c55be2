/*
 * A FrameLayout that inflates a label layout, shows a variable name in its bound TextView and
 * restyles itself when that TextView gains or loses focus. Every constructor runs init, which
 * binds editText with ButterKnife before using it, applies the unfocused look, and registers this
 * view as the TextView's focus listener. The with methods return this so callers can chain them,
 * as TableView does with withText.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlanor.yichujifa.pro.R;

public class Variable extends FrameLayout implements View.OnFocusChangeListener {

    /**
     * Set by ButterKnife.bind in init; it is null until that call.
     */
    @BindView(R.id.variable_name)
    public TextView editText;

    public Variable(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Variable(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Variable(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Variable(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        // Inflated without a parent and added by hand, then bound, so every use of editText below
        // must come after the bind.
        View view = View.inflate(context, R.layout.widget_variable_label2, null);
        addView(view);
        ButterKnife.bind(this, view);
        setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        editText.clearFocus();
        // The focus listener is registered only on the next line, so the unfocused look has to be
        // applied by this direct call.
        onFocusChange(this, false);
        editText.setOnFocusChangeListener(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(14);
    }

    public Variable withClickListener(OnClickListener l) {
        setOnClickListener(l);
        return this;
    }

    public Variable withTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
        return this;
    }

    public Variable withText(CharSequence text) {
        editText.setText(text);
        return this;
    }

    public Variable withHint(CharSequence hint) {
        editText.setHint(hint);
        return this;
    }

    public Variable withTag(String tag) {
        setTag(tag);
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focused gives black text, the selected background and a visible cursor; otherwise the
        // unselected background, a fixed text color and no cursor. The background is set on this
        // frame, not on the TextView.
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
}
