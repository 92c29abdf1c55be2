/*
 * Defines an editor instruction that pops up a short message given as argument 0 of a CallNode,
 * and returns no value. The view is one editable field tagged "text". onBindView reads the
 * argument from getChildren()[0] into that field and writes each edit back with setChild(0, …).
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.SimpleTextWatcher;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;

import value.StringValue;

public class Toast extends FunctionInstruction {
    public Toast() {
        super("弹出提示", "toast");
        // Seeds the message argument as an empty string so index 0 exists when onBindView runs.
        CallNode instruction = new CallNode(getInstructionEnName());
        instruction.addChild(new StringValue(""));
        setInstruction(instruction);
    }

    public Toast(Instruction instruction) {
        super("弹出提示", "toast");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Only the first call builds the field; later calls return the stored holder.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContainer(new LinearContainer(context)
                            .withChild(new VariableEdittext(context).withTag("text")));
        }
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function = getFunction();
        // Reads the array form of the children; an instruction with no children would fail at
        // index 0.
        Node[] children = function.getChildren();
        ViewBinder.of(viewHolder.getView())
                .setText("text", getParamValueFormMemberOrString(children[0]))
                .addTextChangedListener("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces slot 0 with a node made from the new text.
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }
}
