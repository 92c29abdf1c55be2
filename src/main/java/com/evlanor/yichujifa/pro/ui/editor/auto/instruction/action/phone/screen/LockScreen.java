/*
 * Defines a parameterless editor instruction. The no-argument constructor starts a fresh call node
 * named by getInstructionEnName() with no children, while the other constructor adopts an already
 * loaded Instruction as is. Its view is an empty LinearContainer, and it reports no return value.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.screen;

import android.content.Context;

import app.model.item.CallNode;
import app.model.item.Instruction;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.view.InstructionViewHolder;

public class LockScreen extends FunctionInstruction {

    public LockScreen() {
        super("熄灭屏幕", "lockScreen");
        setInstruction(new CallNode(getInstructionEnName()));
    }

    public LockScreen(Instruction jsonObject) {
        super("熄灭屏幕", "lockScreen");
        setInstruction(jsonObject);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        return InstructionViewHolder.create()
                .withRoot(new LinearContainer(context));
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        // The view has no inputs, so binding needs nothing beyond what the superclass does.
        super.onBindView(context);
    }
}
