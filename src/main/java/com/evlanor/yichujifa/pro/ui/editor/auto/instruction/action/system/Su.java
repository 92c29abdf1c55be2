/*
 * Editor instruction for the su call, with one command-text child edited in a field tagged text;
 * it reports a return value. The default constructor starts with an empty command. onBindView
 * fills the field from child 0 and writes each edit back to child 0 through
 * getParamFormMemberOrString.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.system;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class Su extends FunctionInstruction {
    public Su(Instruction callNode) {
        super("执行Su", "su");
        setInstruction(callNode);
    }

    public Su() {
        super("执行Su", "su");
        CallNode callNode = new CallNode(getInstructionEnName());
        // Child 0 holds the command text read and written by onBindView.
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder != null) return viewHolder;
        // Built on first use and cached for later binds.
        viewHolder = InstructionViewHolder.builder().withRoot(
                new LinearContainer(context).withChild(new VariableEdittext(context).withTag("text"))
        );
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        // True marks the call as producing a value.
        return true;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode callNode = getFunction();
        ViewBinder.bind(viewHolder.getRootView()).setText("text", getParamValueFormMemberOrString(callNode.getChildren()[0]))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Fires after each change, replacing child 0 with the converted text.
                        callNode.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
