/*
 * Bottom dialog that shows all variable names from the editor fragment as flow-laid-out chips.
 * Tapping one reports the name to the listener and closes the dialog.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;

import com.liyi.flow.FlowView;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.variable.VariableView;

import app.popup.BottomDialog;

import app.ui.adapter.LayoutViewAdapter;

import java.util.List;

public class VariablePickerDialog extends BottomDialog {

    public AutoEditorFragment mData;
    public OnVariableSelectedListener listener;
    public List<String> variables;

    public VariablePickerDialog(Context context, AutoEditorFragment fragment) {
        super(context);
        mData = fragment;
        setTitleText("选择变量");

        FlowView flowView = new FlowView(context);
        LayoutViewAdapter adapter = new VariableView.VariableAdapter();
        flowView.setAdapter(adapter);
        setContent(flowView);
        setConfirmButton(false, "");
        // The list is fetched once and kept in variables so the position from a click indexes the
        // same list the adapter shows.
        adapter.replaceData(variables = mData.getAllVariableNames());
        // setListener must be called before the first tap, because the handler calls listener
        // without a check.
        flowView.setOnItemClickListener((position, view) -> {
            listener.onVariableSelected(variables.get(position));
            dismiss();
        });
    }

    public VariablePickerDialog setListener(OnVariableSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnVariableSelectedListener {
        void onVariableSelected(String name);
    }
}
