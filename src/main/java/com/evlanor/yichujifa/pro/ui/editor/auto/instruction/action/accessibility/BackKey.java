/*
 * Defines an editor instruction for a back-key press, backed by a CallNode with no arguments that
 * is named from getInstructionEnName(). The no-argument constructor builds that call itself, while
 * the other constructor adopts an existing instruction unchanged. Its view has no inputs, nothing
 * extra is bound, and it reports no return value.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

public class BackKey extends FunctionInstruction {

    public BackKey() {
        super("模拟返回键", "performBack");
        // Unlike the accessibility node instructions, this CallNode gets no module name and no
        // children.
        setInstruction(new CallNode(getInstructionEnName()));
    }

    public BackKey(Instruction instruction) {
        super("模拟返回键", "performBack");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_moni_back;
    }


    /**
     * Returns a new holder on every call and never assigns viewHolder.
     */
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        return InstructionViewHolder.create()
                .withContent(new LinearContainer(context));
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
