/*
 * Editor instruction for a call that simulates the home key, with no arguments and no return
 * value. Unlike the node getters, its CallNode is created without a module name, and its view is
 * an empty container.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;

import app.model.item.CallNode;
import app.model.item.Instruction;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.view.InstructionViewHolder;

/**
 * 模拟主页键()
 */
public class HomeKey extends FunctionInstruction {
    /**
     * The call has no children, so there is nothing to bind.
     */
    public HomeKey() {
        super("模拟主页键", "performHome");
        CallNode function = new CallNode(getInstructionEnName());
        setInstruction(function);
    }

    public HomeKey(Instruction function) {
        super("模拟主页键", "performHome");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_moni_home;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Not cached: each call builds a new holder around an empty LinearContainer.
        return InstructionViewHolder.create().setRoot(new LinearContainer(context));
    }

    @Override
    public boolean hasReturnVal() {
        // false, since the call yields no value.
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
