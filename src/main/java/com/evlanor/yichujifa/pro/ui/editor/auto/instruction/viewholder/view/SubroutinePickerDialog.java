/*
 * Shows a bottom dialog listing the names returned by the editor fragment's getNames and passes
 * the tapped name to the listener. The names are copied into an array once, at construction, and
 * setListener must be called before the user taps an item.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;

import app.popup.BottomDialog;

public class SubroutinePickerDialog extends BottomDialog {

    public OnSubroutineSelectedListener listener;

    public SubroutinePickerDialog(Context context, AutoEditorFragment fragment) {
        super(context);
        setTitleText("选择子程序");
        setConfirmButton(false, "");

        String[] temp = fragment.getNames().toArray(new String[0]);
        setItems(temp, (dialog, which) -> {
            listener.onSelected(temp[which]);
        });
    }

    public SubroutinePickerDialog setListener(OnSubroutineSelectedListener listener) {
        this.listener = listener;

        return this;
    }

    public interface OnSubroutineSelectedListener {
        void onSelected(String name);
    }
}
