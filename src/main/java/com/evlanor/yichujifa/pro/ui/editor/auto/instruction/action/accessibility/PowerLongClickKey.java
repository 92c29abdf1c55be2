/*
 * Defines an editor instruction with no arguments that emits a "performPowerLongClick" call. Its
 * form is an empty container and it yields no value.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

public class PowerLongClickKey extends FunctionInstruction {
    public PowerLongClickKey(Instruction mInstruction) {
        super("模拟长按电源键", "performPowerLongClick");
        setInstruction(mInstruction);
    }

    public PowerLongClickKey() {
        super("模拟长按电源键", "performPowerLongClick");
        setInstruction(new CallNode(getInstructionEnName()));
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_moni_power;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Builds a new empty holder on every call instead of caching one in viewHolder. There are
        // no tagged views to bind afterwards.
        return InstructionViewHolder.create()
                .setContent(new LinearContainer(context));
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        // Only the base binding runs, because the call carries no arguments.
        super.onBindView(context);
    }
}
