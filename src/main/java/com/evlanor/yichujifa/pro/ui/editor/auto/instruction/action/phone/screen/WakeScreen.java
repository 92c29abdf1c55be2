/*
 * Defines a parameterless editor instruction, built the same way as LockScreen. The no-argument
 * constructor creates a childless call node named by getInstructionEnName(), and the other
 * constructor takes a loaded Instruction unchanged. The view is an empty LinearContainer, and no
 * return value is reported.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone.screen;

import android.content.Context;

import app.model.item.CallNode;
import app.model.item.Instruction;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.view.InstructionViewHolder;

public class WakeScreen extends FunctionInstruction {

    public WakeScreen() {
        super("唤醒屏幕", "wakeScreen");
        setInstruction(new CallNode(getInstructionEnName()));
    }

    public WakeScreen(Instruction jsonObject) {
        super("唤醒屏幕", "wakeScreen");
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
        // With no input fields in the view, only the superclass binding runs.
        super.onBindView(context);
    }
}
