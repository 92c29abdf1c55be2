/*
 * Defines the editor instruction that reads the battery level. It is an argument-free call that
 * reports a return value and shows an empty view.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class GetBattery extends FunctionInstruction {

    public GetBattery() {
        super("获取电量", "getBattery");
        // The call node has no children because the call takes no parameters.
        this.setInstruction(new CallNode(this.getInstructionEnName()));
    }

    public GetBattery(Instruction instruction) {
        super("获取电量", "getBattery");
        this.setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // A new empty container is built on each call and is not stored in viewHolder.
        return InstructionViewHolder.create().withRoot(new LinearContainer(context));
    }

    @Override
    public boolean hasReturnVal() {
        // Marks this call as producing a value, so its result can be used.
        return true;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
