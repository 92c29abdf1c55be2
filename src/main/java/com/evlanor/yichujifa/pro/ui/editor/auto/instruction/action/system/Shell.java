/*
 * Editor instruction for the shell call, with one command-text child edited in a single field
 * tagged text. It reports a return value. The field is filled from child 0, and each edit is
 * converted back and stored in child 0.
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

public class Shell extends FunctionInstruction {

    public Shell(Instruction callNode) {
        super("执行Shell", "shell");
        setInstruction(callNode);
    }

    public Shell() {
        super("执行Shell", "shell");
        CallNode callNode = new CallNode(getInstructionEnName());
        // Starts with an empty command string at child 0.
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder != null) return viewHolder;
        viewHolder = InstructionViewHolder.builder().withRoot(
                new LinearContainer(context).withChild(new VariableEdittext(context).withTag("text"))
        );
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        // Returning true marks this call as producing a value.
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
                        // Each edit replaces child 0, so the stored command matches the field text
                        // after every keystroke.
                        callNode.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
