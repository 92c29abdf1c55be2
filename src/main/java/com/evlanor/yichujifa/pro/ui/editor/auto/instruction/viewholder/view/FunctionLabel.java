/*
 * Builds an editable, centred label from a layout that also holds an icon, which is set to a fixed
 * function image. The constructor binds editText through ButterKnife, applies the unfocused style,
 * then registers the frame as the focus listener. After that, each focus change swaps the text
 * colour, the background drawable and the cursor visibility. The chainable with* setters return
 * this, so callers can finish setup in one expression.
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
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlanor.yichujifa.pro.R;

public class FunctionLabel extends FrameLayout implements View.OnFocusChangeListener {

    @BindView(R.id.variable_name)
    public EditText editText;

    public FunctionLabel(Context context) {
        super(context);

        View view = inflate(context, R.layout.widget_variable_label, null);
        addView(view);
        // Binding fills editText, so it has to come before the clearFocus call and the styling
        // below, which would otherwise throw on a null field.
        ButterKnife.bind(this, view);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        editText.clearFocus();
        // Invoked manually because the listener is attached only on the next line; this gives a
        // new label its unselected look from the start.
        onFocusChange(this, false);
        editText.setOnFocusChangeListener(this);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(16f);

        ((ImageView) view.findViewById(R.id.variable_icon)).setImageResource(R.mipmap.ic_instruction_fun);
    }

    public FunctionLabel withTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
        return this;
    }

    public FunctionLabel withText(CharSequence text) {
        editText.setText(text);
        return this;
    }

    public FunctionLabel withHint(CharSequence hint) {
        editText.setHint(hint);
        return this;
    }

    public FunctionLabel withTag(String tag) {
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
            // When unfocused, the text colour comes from the app's accent colour resource and not
            // from a literal.
            editText.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
            setBackground(getContext().getResources().getDrawable(R.drawable.activity_auto_editor_instrcution_var_un_select));
            editText.setCursorVisible(false);
        }
    }
}
